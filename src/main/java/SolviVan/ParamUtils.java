package SolviVan;

import java.util.Hashtable;

/**
 * The paging helper of PagingUtils under the name ResultRequestFactory uses.
 */
public final class ParamUtils {
    private ParamUtils() {
    }

    /** PagingUtils.addPagingMappings: the paging paths of the table mapped to their columns. */
    public static void populateParams(Hashtable mappings, String tableName, PagingConfig paging) {
        PagingUtils.addPagingMappings(mappings, tableName, paging);
    }
}

package SolviVan;

import java.util.Hashtable;

/**
 * The paging helpers of PagingUtils under the names ResultRequestFactory and PagedResultsStep use.
 */
public final class ParamUtils {
    private ParamUtils() {
    }

    /** PagingUtils.addPagingMappings: the paging paths of the table mapped to their columns. */
    public static void populateParams(Hashtable mappings, String tableName, PagingConfig paging) {
        PagingUtils.addPagingMappings(mappings, tableName, paging);
    }

    /** PagingUtils.getLimit: the page size a request asks for. */
    public static int a(int hard, TableDescriptor request, Context ctx) throws DriverException {
        return PagingUtils.getLimit(hard, request, ctx);
    }
}

/*
 * Forwards both paging calls unchanged to PagingUtils; it holds no state and cannot be
 * instantiated.
 */
package SolviVan;

import java.util.Hashtable;

/**
 * The paging helpers of PagingUtils under the names JiraScreenRowsAction uses.
 */
public final class PagingHelper {
    private PagingHelper() {
    }

    /**
     * Fills the given mappings table in place; nothing is returned.
     */
    public static void addPagingColumns(Hashtable mappings, String tableName, PagingConfig config) {
        PagingUtils.addPagingMappings(mappings, tableName, config);
    }

    public static int resolvePageSize(int hard, TableDescriptor request, Context ctx) throws DriverException {
        return PagingUtils.getLimit(hard, request, ctx);
    }
}

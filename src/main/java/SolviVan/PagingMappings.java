package SolviVan;

import java.util.Hashtable;

/**
 * The paging column mappings of PagingUtils under the name QueueIssueCollector uses.
 */
public final class PagingMappings {
    private PagingMappings() {
    }

    public static void apply(Hashtable mappings, String tableName, PagingConfig config) {
        PagingUtils.addPagingMappings(mappings, tableName, config);
    }
}

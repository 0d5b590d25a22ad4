package SolviVan;

/**
 * Whether a table's request applies a statement's LIMIT and OFFSET itself (PagingUtils, with the
 * server information a request builder is given as its source filter).
 */
public final class PagingSupport {
    private PagingSupport() {
    }

    public static boolean supportsLimit(QueryRequest table, boolean cloud, SourceFilter serverInfo) {
        return PagingUtils.supportsSqlLimit(table, cloud, serverInfo instanceof ServerInfo ? (ServerInfo) serverInfo : null);
    }

    public static boolean supportsOffset(QueryRequest table, boolean cloud, SourceFilter serverInfo) {
        return PagingUtils.supportsSqlOffset(table, cloud, serverInfo instanceof ServerInfo ? (ServerInfo) serverInfo : null);
    }
}

package SolviVan;

/**
 * The server information a table's request builder is given (RequestBuilder.setSourceFilter).
 */
public final class LicenseContexts {
    private LicenseContexts() {
    }

    /**
     * The connection's server information when the statement's table depends on the server's
     * version (JiraServerInfo.fetchServerInfo: the tables in ServerTypes.NAMES), else null.
     */
    public static LicenseContext forTable(JiraConnection connection, Value target) {
        if (JiraServerInfo.fetchServerInfo(connection, target.getTableName()) == null) {
            return null;
        }
        return new LicenseContext(connection);
    }
}

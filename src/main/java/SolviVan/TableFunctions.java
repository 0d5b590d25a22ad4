package SolviVan;

/**
 * How a table's rows are read (its paging mode), from its definition:
 * <ul>
 * <li>"USE_JQL": other:useJql (issues of a board or sprint, read by JQL);</li>
 * <li>"SEARCH": an issues table or one marked other:IsSearch (the JQL search endpoint);</li>
 * <li>"NEXT_PAGE_TOKEN": other:pagingConfig with pagination=nextPageToken;</li>
 * <li>"EXPAND_PAGINATION": FiltersUsers (its rows are paged through expand=sharedUsers[a:b]);</li>
 * <li>"" for any other table (one request per page of startAt / maxResults).</li>
 * </ul>
 */
public class TableFunctions {
    public static String functionOf(TableDescriptor table) {
        if (table == null) {
            return "";
        }
        if (PlatformUtil.toBoolean(table.getAttribute("other:useJql"), false)) {
            return "USE_JQL";
        }
        if (JiraUtil.isSearchTable(table)) {
            return "SEARCH";
        }
        String pagingConfig = table.getAttribute("other:pagingConfig");
        if (pagingConfig != null) {
            for (String item : pagingConfig.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase("pagination")
                        && item.substring(eq + 1).trim().equalsIgnoreCase("nextPageToken")) {
                    return "NEXT_PAGE_TOKEN";
                }
            }
        }
        if (PlatformUtil.equalsIgnoreCase(table.getName(), "FiltersUsers")) {
            return "EXPAND_PAGINATION";
        }
        return "";
    }

    /**
     * The paging mode of a table by its full name ("[catalog].[schema].[table]", as
     * ConnectionStringParser.buildServiceUrl gives it); "" for a table the provider does not have.
     */
    public static String resolve(String tableName) {
        DataCache name = DataCache.resolve(tableName);
        return functionOf(ConnectionStringParser.lookupTable(name.getCatalog(), name.getSchema(), name.getName()));
    }
}

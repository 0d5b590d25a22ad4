package SolviVan;

/**
 * How an issue search pages. On Jira Cloud the search (search/jql) returns no total: each page
 * carries the token of the next one (nextPageToken), and the child tables read their entries
 * (comments, worklogs ...) expanded within the issues of each page.
 */
public final class ExpandOptions
{
    private ExpandOptions()
    {
    }

    /** True when the connection's Jira is a Cloud instance, which pages searches by token. */
    public static boolean isExpandEnabled(Context session) throws DataException
    {
        return JiraServerInfo.isCloud(session);
    }
}

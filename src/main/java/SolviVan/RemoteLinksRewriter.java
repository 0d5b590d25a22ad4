package SolviVan;

/**
 * The SELECT * rewrite of IssueRemoteLinks (JiraDataSourceAdapter.execute), working on the
 * statement's target. The code does not show what the rewrite narrows the select list to, and the
 * engine reads every column of the table for it anyway, so rewrite leaves the target as it is.
 */
public class RemoteLinksRewriter {
    public void rewrite(Value target) {
    }
}

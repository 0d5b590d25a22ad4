package SolviVan;

/**
 * The issue fields of one row of a search page, kept for a later per-issue page. When an issue's
 * comments, worklogs or changelog do not fit into the search response, that issue is read again from
 * its own endpoint ("0:IssueId:&lt;id&gt;" page token); the rows of that page carry no issue fields, so
 * they are filled from this record. {@code paginated} is set once the issue's further pages are
 * queued, so they are queued only once.
 */
public class IssueInfo
{
    public String issueId;
    public String issueKey;
    public String createdDate;
    public String updatedDate;
    public String projectId;
    public String projectKey;
    public String projectName;
    public boolean paginated = false;

    public IssueInfo(Row row)
    {
        this.issueId = row.get("IssueId");
        this.issueKey = row.get("IssueKey");
        this.createdDate = row.get("IssueCreatedDate");
        this.updatedDate = row.get("IssueUpdatedDate");
        this.projectId = row.get("ProjectId");
        this.projectKey = row.get("ProjectKey");
        this.projectName = row.get("ProjectName");
    }
}

package SolviVan;

import java.util.ArrayList;

/**
 * Builds the request for a page of one issue's entries, read from the issue's own endpoint when they
 * do not fit into the search response: {@code issue/{IssueId}/comment}, {@code .../worklog},
 * {@code .../changelog} (the entry named by the table's other:SubRepeatElementXPath), with startAt
 * and maxResults. The issue is the IssueId the criteria give.
 */
public class IssueEntriesUrlBuilder extends IssueSearchUrlBuilder
{
    private Context session;

    public IssueEntriesUrlBuilder(Filter filter, ParameterSource layout)
    {
        super(filter, layout);
    }

    public void setSession(Context session)
    {
        this.session = session;
    }

    @Override
    public void build() throws DataException
    {
        ArrayList<String> ids = new ArrayList<String>();
        if (filter == null || !FilterHelper.collectValues("IssueId", filter.getCondition(), ids) || ids.isEmpty())
            throw new ProviderException("The IssueId of the issue whose entries are read is missing.");
        String entry = entryName();
        if (entry == null)
            throw new ProviderException("The table has no entries of an issue to read.");

        nextStart = 0;
        try
        {
            nextStart = startAt == null ? 0 : Integer.parseInt(startAt.trim());
        }
        catch (NumberFormatException e)
        {
            nextStart = 0;
        }
        int maxResults = restrictedPageSize > 0 ? restrictedPageSize : pageSize;
        StringBuilder query = new StringBuilder("issue/").append(ids.get(0)).append('/').append(entry);
        appendParam(query, "startAt", Integer.toString(nextStart));
        if (maxResults > 0)
            appendParam(query, "maxResults", Integer.toString(maxResults));
        // Rendered (HTML) values are kept only with ReturnHTMLValues; a comment gives them as renderedBody.
        if ("comment".equals(entry) && session != null && session.getBoolean("ReturnHTMLValues", false))
            appendParam(query, "expand", "renderedBody");
        url = query.toString();
        rowsLimit = -1;
        rowsSkip = -1;
        orOperator = false;
        serializedRequest = null;
    }

    /**
     * The issue's entry the table reads: "/json/issues/fields/comment/comments" gives "comment",
     * "/json/issues/changelog/histories" gives "changelog".
     */
    private String entryName()
    {
        String path = schema != null ? schema.getProperty("other:SubRepeatElementXPath") : null;
        if (PlatformUtil.isNullOrEmpty(path) || !path.startsWith("/json/issues/"))
            return null;
        String rest = path.substring("/json/issues/".length());
        if (rest.startsWith("fields/"))
            rest = rest.substring("fields/".length());
        int end = rest.indexOf('/');
        String entry = end < 0 ? rest : rest.substring(0, end);
        return entry.isEmpty() ? null : entry;
    }
}

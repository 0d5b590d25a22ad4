package SolviVan;

import java.net.URI;

/**
 * The link to an item in Jira's web interface, written to a row's ItemURL column: an issue's browse
 * page, the page of its comment or worklog focused on that entry, or a project's issues page. The table decides the kind of
 * link (getLinkKind), the connection's URL its base (getLinkBaseUrl; on Cloud only the site,
 * without a path).
 */
public final class RenderOptions
{
    public static final int NONE = 0;
    public static final int ISSUE = 1;
    public static final int COMMENT = 2;
    public static final int WORKLOG = 3;
    public static final int PROJECT = 4;

    private RenderOptions()
    {
    }

    /** The kind of link the rows of the table get. */
    public static int getLinkKind(ResultSchema schema)
    {
        if (schema == null)
            return NONE;
        String table = schema.getName();
        if (PlatformUtil.equalsIgnoreCase(table, "Comments"))
            return COMMENT;
        if (PlatformUtil.equalsIgnoreCase(table, "Worklogs"))
            return WORKLOG;
        if (PlatformUtil.equalsIgnoreCase(table, "Projects"))
            return PROJECT;
        if (PlatformUtil.equalsIgnoreCase(table, "Issues") || PlatformUtil.toBoolean(schema.getProperty("other:isissues"), false))
            return ISSUE;
        return NONE;
    }

    /**
     * The base of the links: the connection's URL without trailing slashes; on Cloud only its scheme
     * and host.
     */
    public static String getLinkBaseUrl(Context session, boolean cloud) throws DataException
    {
        String url = session.getProperty("URL");
        if (PlatformUtil.isNullOrEmpty(url))
            return "";
        url = url.trim();
        if (url.indexOf("://") < 0)
            url = "https://" + url;
        if (cloud)
        {
            try
            {
                URI uri = new URI(url);
                if (uri.getScheme() != null && uri.getRawAuthority() != null)
                    url = uri.getScheme() + "://" + uri.getRawAuthority();
            }
            catch (Exception e)
            {
                // not a URI: used as it is
            }
        }
        while (url.endsWith("/"))
            url = url.substring(0, url.length() - 1);
        return url;
    }

    /** Writes the row's link when the row has an ItemURL column and the values the link needs. */
    public static void apply(int displayMode, String baseUrl, Context session, boolean cloud, Row row) throws DataException
    {
        if (displayMode == NONE || PlatformUtil.isNullOrEmpty(baseUrl))
            return;
        if (!(row instanceof DataRecord) || !((DataRecord) row).hasColumn("ItemURL"))
            return;
        String link = null;
        if (displayMode == ISSUE)
        {
            String key = row.get("Key");
            if (!PlatformUtil.isNullOrEmpty(key))
                link = baseUrl + "/browse/" + key;
        }
        else if (displayMode == PROJECT)
        {
            String key = row.get("Key");
            if (!PlatformUtil.isNullOrEmpty(key))
                link = projectLink(baseUrl, session, cloud, row.get("ProjectTypeKey"), key);
        }
        else
        {
            String key = row.get("IssueKey");
            String id = row.get("Id");
            if (!PlatformUtil.isNullOrEmpty(key) && !PlatformUtil.isNullOrEmpty(id))
                link = baseUrl + "/browse/" + key + (displayMode == COMMENT ? "?focusedCommentId=" : "?focusedWorklogId=") + id;
        }
        if (link != null)
            row.set("ItemURL", link);
    }

    /**
     * A project's issues page: on Server "/projects/KEY/issues"; on Cloud under "/jira" by the
     * project's type (software, business, service_desk, product_discovery), none for another type.
     */
    private static String projectLink(String baseUrl, Context session, boolean cloud, String projectTypeKey, String key)
    {
        if (!cloud)
            return baseUrl + "/projects/" + key + "/issues";
        String jira = baseUrl + "/jira";
        if (PlatformUtil.equalsIgnoreCase(projectTypeKey, "software"))
            return jira + "/software/c/projects/" + key + "/issues";
        if (PlatformUtil.equalsIgnoreCase(projectTypeKey, "business"))
            return jira + "/core/projects/" + key + "/board";
        if (PlatformUtil.equalsIgnoreCase(projectTypeKey, "service_desk"))
            return jira + "/servicedesk/projects/" + key + "/issues";
        if (PlatformUtil.equalsIgnoreCase(projectTypeKey, "product_discovery"))
            return jira + "/polaris/projects/" + key + "/ideas";
        session.getLogger().log(3, "General", "Unknown project type " + projectTypeKey);
        return null;
    }
}

package SolviVan;

/**
 * Which of the two column layouts the connection's tables have. The renamed layout (groups by id,
 * users by account id, no user-name lookups) is that of Jira Cloud; Server and Data Center keep
 * the other (names).
 */
public class SchemaVersion {
    private final Context context;

    public SchemaVersion(Context context) {
        this.context = context;
    }

    public boolean isRenamed() {
        return JiraServerInfo.isCloud(context);
    }
}

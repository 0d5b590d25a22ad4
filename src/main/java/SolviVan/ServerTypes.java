package SolviVan;

/**
 * The tables whose requests depend on the Jira Server version (JiraServerInfo.fetchServerInfo): the
 * user searches, which older Jira Server versions answer only with a username parameter, and
 * AssignableUsers, supported below Jira Server 8.20.
 */
public class ServerTypes {
    public static final String[] NAMES = new String[] {
        "Users",
        "IssuesUsers",
        "ProjectsUsers",
        "AssignableUsers"
    };
}

// Stand-in for Jira's REST API (see JiraStandIn): the platform REST tables (projects, users, groups, schemes, workflows, statuses, filters ...) under /rest/api/2 and /3.
package stubs.jira;

/** Answers the requests for the platform REST tables (projects, users, groups, schemes, workflows, statuses, filters ...) under /rest/api/2 and /3; PASS for any other. */
final class PlatformTables implements JiraStandIn.Tables {
    private final JiraStandIn jira;

    PlatformTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        return PASS;
    }
}

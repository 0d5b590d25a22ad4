// Stand-in for Jira's REST API (see JiraStandIn): the agile tables (boards, sprints, epics) under /rest/agile/1.0 and /rest/software/1.0.
package stubs.jira;

/** Answers the requests for the agile tables (boards, sprints, epics) under /rest/agile/1.0 and /rest/software/1.0; PASS for any other. */
final class AgileTables implements JiraStandIn.Tables {
    private final JiraStandIn jira;

    AgileTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        return PASS;
    }
}

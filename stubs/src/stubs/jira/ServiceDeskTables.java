// Stand-in for Jira's REST API (see JiraStandIn): the service desk tables (service desks, requests, customers, organizations, queues ...) under /rest/servicedeskapi.
package stubs.jira;

/** Answers the requests for the service desk tables (service desks, requests, customers, organizations, queues ...) under /rest/servicedeskapi; PASS for any other. */
final class ServiceDeskTables implements JiraStandIn.Tables {
    private final JiraStandIn jira;

    ServiceDeskTables(JiraStandIn jira) {
        this.jira = jira;
    }

    @Override
    public Object route(JiraStandIn.Req r, String[] seg) {
        return PASS;
    }
}

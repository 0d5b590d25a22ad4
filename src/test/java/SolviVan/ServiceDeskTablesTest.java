/*
 * Runs SELECT, INSERT and DELETE against the servicedeskapi tables of a seeded Jira server, and
 * checks both the rows and the REST requests the server logged. The tests cover how WHERE
 * equalities fill path segments, go as query parameters or pick a single-item path, and how writes
 * post to a parent path. Most tests check the logged requests after the connection is closed,
 * through calls(), which only looks at servicedeskapi paths. The last test checks through JDBC
 * metadata which schemas list these tables.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SELECT from the service desk tables (servicedeskapi: service desks, customers, requests and their parts, queues) over the stand-in. */
class ServiceDeskTablesTest extends StandInTest {
    /**
     * HD and IT are service_desk projects and SW is not, which the schema test relies on. Comment
     * 501 is named as internal on request HD-1. HD-2 is Done, so both the open-request filter and
     * queue 60's jql leave it out. Organization 10 starts with bob as its only user.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}, {"accountId": "u2", "name": "bob", "displayName": "Bob Ray"},
                 {"accountId": "u3", "name": "cy", "displayName": "Cy Fox"}],
       "projects": [{"key": "HD", "name": "Help Desk", "lead": "ann", "projectTypeKey": "service_desk"},
                    {"key": "IT", "name": "IT Support", "lead": "bob", "projectTypeKey": "service_desk"}, {"key": "SW", "name": "Software"}],
       "organizations": [{"id": "10", "name": "Acme", "users": ["bob"], "serviceDesks": ["1"]}],
       "issues": [
        {"key": "HD-1", "fields": {"summary": "printer broken", "project": "HD", "reporter": "bob"},
         "comments": [{"id": "500", "author": "ann", "body": "looking"}, {"id": "501", "author": "ann", "body": "internal note"}]},
        {"key": "HD-2", "fields": {"summary": "vpn down", "project": "HD", "reporter": "ann", "status": "Done"}},
        {"key": "IT-1", "fields": {"summary": "new laptop", "project": "IT", "reporter": "cy"}}],
       "serviceDesks": [{"id": "1", "project": "HD", "customers": ["bob", "cy"]}, {"id": "2", "project": "IT", "customers": ["cy"]}],
       "requestTypes": [{"id": "30", "serviceDesk": "1", "name": "Fix hardware", "issueType": "Task"},
                        {"id": "31", "serviceDesk": "2", "name": "Order", "issueType": "Task"}],
       "requests": [{"issue": "HD-1", "requestType": "30", "internalComments": ["501"]}, {"issue": "HD-2", "requestType": "30"},
                    {"issue": "IT-1", "requestType": "31"}],
       "queues": [{"id": "60", "serviceDesk": "1", "name": "Open", "jql": "statusCategory != Done"}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    /**
     * part is matched as a substring after the servicedeskapi prefix. For example, "servicedesk?"
     * picks only desk list calls that carry a query string.
     */
    List<String> calls(String part) {
        return requests("/rest/servicedeskapi/" + part);
    }

    @Test
    void readsEveryStartLimitPage() throws SQLException {
        // Pagesize=1 with two service desks forces a second page, which the check after the block
        // finds as start=1.
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT Id, ProjectKey, ProjectName FROM ServiceDesks ORDER BY Id")) {
            assertTrue(rs.next());
            assertEquals("HD", rs.getString("ProjectKey"));
            assertEquals("Help Desk", rs.getString("ProjectName"));
            assertTrue(rs.next());
            assertEquals("IT", rs.getString("ProjectKey"));
            assertFalse(rs.next());
        }
        assertTrue(calls("servicedesk?").stream().anyMatch(r -> r.contains("start=1")), calls("servicedesk").toString());
    }

    @Test
    void fillsThePathFromTheWhereAndKeepsItInTheRows() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // ServiceDeskId = '1' becomes the servicedesk/1 path segment, and the rows are that
            // desk's customers bob (u2) and cy (u3).
            assertEquals(List.of("u2", "u3"), column(st.executeQuery("SELECT AccountId FROM Customers WHERE ServiceDeskId = '1'"), "AccountId"));
            // Query is sent as the query parameter. Only cy's display name contains fox, and the
            // single call with query=fox checked below shows the filter reached the server.
            assertEquals(List.of("u3"), column(st.executeQuery("SELECT AccountId FROM Customers WHERE ServiceDeskId = '1' AND Query = 'fox'"), "AccountId"));
            // RequestKey both fills the request/HD-1 path and is written back into each row, as
            // the next lines check.
            ResultSet rs = st.executeQuery("SELECT RequestKey, Id, Body, Public, AuthorDisplayName FROM RequestComments WHERE RequestKey = 'HD-1' ORDER BY Id");
            assertTrue(rs.next());
            assertEquals("HD-1", rs.getString("RequestKey"));
            assertEquals("looking", rs.getString("Body"));
            // Comment 500 is public. Comment 501 reads false because the seed lists it in
            // internalComments.
            assertTrue(rs.getBoolean("Public"));
            assertEquals("Ann Lee", rs.getString("AuthorDisplayName"));
            assertTrue(rs.next());
            assertFalse(rs.getBoolean("Public"));
            assertFalse(rs.next());
            // The platform Comments table reports the same flags for HD-1, as strings in comment
            // Id order.
            assertEquals(List.of("true", "false"), column(st.executeQuery("SELECT JsdPublic FROM Comments WHERE IssueKey = 'HD-1' ORDER BY Id"), "JsdPublic"));
        }
        assertEquals(1, calls("servicedesk/1/customer?query=fox").size(), jira.requests().toString());
        assertEquals(1, calls("request/HD-1/comment?").size(), jira.requests().toString());
    }

    @Test
    void sendsRequestFiltersAsParameters() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("HD-1", "HD-2", "IT-1"), column(st.executeQuery("SELECT IssueKey FROM Requests ORDER BY IssueKey"), "IssueKey"));
            // Both conditions go out as request parameters, in the order the check at the end
            // expects. HD-2 is Done and IT-1 is on desk 2, so only HD-1 is left.
            ResultSet rs = st.executeQuery("SELECT IssueKey, ReporterDisplayName, CurrentStatus, CurrentStatusCategory FROM Requests "
                    + "WHERE ServiceDeskId = '1' AND RequestStatus = 'OPEN_REQUESTS'");
            assertTrue(rs.next());
            assertEquals("HD-1", rs.getString("IssueKey"));
            assertEquals("Bob Ray", rs.getString("ReporterDisplayName"));
            // HD-1 sets no status in the seed and still reads the NEW category.
            assertEquals("NEW", rs.getString("CurrentStatusCategory"));
            assertFalse(rs.next());
        }
        assertEquals(1, calls("request?serviceDeskId=1&requestStatus=OPEN_REQUESTS").size(), jira.requests().toString());
    }

    @Test
    void readsOneItemFromItsOwnPath() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // An IssueKey equality on its own reads GET request/HD-2 instead of listing. HD-1 and
            // HD-2 carry the ids 10000 and 10001 that these tests use.
            assertEquals(List.of("10001"), column(st.executeQuery("SELECT IssueId FROM Requests WHERE IssueKey = 'HD-2'"), "IssueId"));
            // RequestId and Id together select the single comment path request/10000/comment/501.
            assertEquals(List.of("internal note"), column(st.executeQuery("SELECT Body FROM RequestComments WHERE RequestId = '10000' AND Id = '501'"), "Body"));
        }
        // Exactly one call each, which shows no list request was made for these reads.
        assertEquals(List.of("GET /rest/servicedeskapi/request/HD-2"), calls("request/HD-2"));
        assertEquals(List.of("GET /rest/servicedeskapi/request/10000/comment/501"), calls("request/10000/comment"));
    }

    @Test
    void readsTheRowsOfAnUnpagedObject() throws SQLException {
        // Both ids fill the servicedesk/1/requesttype/30/field path. That object is read in one
        // call with no paging, as the check after the block shows.
        try (Connection conn = connect(""); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT FieldId, Required, JiraSchemaSystem FROM RequestTypeFields "
                         + "WHERE ServiceDeskId = '1' AND RequestTypeId = '30'")) {
            assertTrue(rs.next());
            assertEquals("summary", rs.getString("FieldId"));
            assertTrue(rs.getBoolean("Required"));
            assertEquals("summary", rs.getString("JiraSchemaSystem"));
            assertTrue(rs.next());
            assertEquals("description", rs.getString("FieldId"));
            assertFalse(rs.next());
        }
        assertEquals(1, calls("servicedesk/1/requesttype/30/field").size(), jira.requests().toString());
    }

    @Test
    void readsTheIssuesOfAQueue() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // Queue 60's jql drops HD-2 as Done, and IT-1 belongs to another desk, so HD-1 is the
            // only issue.
            ResultSet rs = st.executeQuery("SELECT Key, Summary, StatusName FROM Queues WHERE ServiceDeskId = '1' AND QueueId = '60'");
            assertTrue(rs.next());
            assertEquals("HD-1", rs.getString("Key"));
            assertEquals("printer broken", rs.getString("Summary"));
            assertFalse(rs.next());
        }
    }

    @Test
    void writesThroughTheParentPath() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Organizations (Name) VALUES ('Initech')"));
            assertEquals(List.of("Acme", "Initech"), column(st.executeQuery("SELECT Name FROM Organizations ORDER BY Name"), "Name"));
            // A row in OrganizationUsers is written as a POST to organization/10/user, with the
            // AccountId carried in an accountIds body, as the check after the block shows.
            assertEquals(1, st.executeUpdate("INSERT INTO OrganizationUsers (OrganizationId, AccountId) VALUES ('10', 'u3')"));
            assertEquals(List.of("u2", "u3"), column(st.executeQuery("SELECT AccountId FROM OrganizationUsers WHERE OrganizationId = '10'"), "AccountId"));
            // Request 10001 is HD-2. The comment is stored as not public and read back with Public
            // false.
            assertEquals(1, st.executeUpdate("INSERT INTO RequestComments (RequestId, Body, Public) VALUES ('10001', 'on it', false)"));
            ResultSet rs = st.executeQuery("SELECT Body, Public FROM RequestComments WHERE RequestId = '10001'");
            assertTrue(rs.next());
            assertEquals("on it", rs.getString("Body"));
            assertFalse(rs.getBoolean("Public"));
            // RequestFieldValues is passed as a JSON string. The new request on desk 2 gets the
            // next IT key, IT-2.
            assertEquals(1, st.executeUpdate("INSERT INTO MyRequests (ServiceDeskId, RequestTypeId, RequestFieldValues) VALUES ('2', '31', '{\"summary\": \"monitor\"}')"));
            assertEquals(List.of("IT-1", "IT-2"), column(st.executeQuery("SELECT IssueKey FROM MyRequests WHERE ServiceDeskId = '2' ORDER BY IssueKey"), "IssueKey"));
        }
        assertTrue(jira.requests().stream().anyMatch(r -> r.startsWith("POST /rest/servicedeskapi/organization/10/user") && r.contains("\"accountIds\"")),
                jira.requests().toString());
    }

    @Test
    void deletesWithTheWheresPayloadFieldsInTheBody() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // OrganizationId fills the path, and AccountId is sent in the DELETE body as
            // accountIds.
            assertEquals(1, st.executeUpdate("DELETE FROM OrganizationUsers WHERE OrganizationId = '10' AND AccountId = 'u2'"));
            // Bob was organization 10's only user, so its list is now empty.
            assertEquals(List.of(), column(st.executeQuery("SELECT AccountId FROM OrganizationUsers WHERE OrganizationId = '10'"), "AccountId"));
        }
        assertTrue(jira.requests().stream().anyMatch(r -> r.startsWith("DELETE /rest/servicedeskapi/organization/10/user") && r.contains("\"accountIds\"")),
                jira.requests().toString());
    }

    @Test
    void listsTheServiceDeskTablesInAServiceDeskProjectSchemaOnly() throws SQLException {
        // Projects=* adds one schema per project, named by the project name followed by _Project.
        try (Connection conn = connect("Projects=*")) {
            DatabaseMetaData md = conn.getMetaData();
            assertTrue(column(md.getTables(null, "Help Desk_Project", "%", null), "TABLE_NAME").containsAll(List.of("Requests", "Queues", "Customers")));
            // SW is not a service_desk project, so its schema has no service desk tables.
            assertFalse(column(md.getTables(null, "Software_Project", "%", null), "TABLE_NAME").contains("Requests"));
            // The tables that belong to no single project appear under the JIRA schema.
            assertTrue(column(md.getTables(null, "JIRA", "%", null), "TABLE_NAME").containsAll(List.of("ServiceDesks", "Organizations")));
        }
    }
}

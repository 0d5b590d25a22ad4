/*
 * Checks that a service desk's queues show up as views in the schema of the desk's project, and
 * that they can be read. The seed has one desk on project HD with 51 queues, and a second project,
 * SW, with no desk. Each test opens a connection with every project enabled. It then checks the
 * metadata results, the issues a query returns, or the recorded requests to the desk's queue
 * endpoint. Those requests show the paging and which calls were skipped.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * A service desk's queues listed as views of its project schema (StandardTableMarker through
 * QueueIssueCollector), read page by page, with the Queues columns (MetadataTableLoader's queue
 * descriptor).
 */
class QueueViewsTest extends StandInTest {
    @Override
    String seed() {
        // Queue 60 is named "Open", and the query test expects its id back in QueueId.
        StringBuilder queues = new StringBuilder("{\"id\": \"60\", \"serviceDesk\": \"1\", \"name\": \"Open\", \"jql\": \"statusCategory != Done\"}");
        // 51 queues: one more than a page of 50.
        for (int i = 1; i <= 50; i++) {
            // Adds ids 101 to 150, named "Queue 1" to "Queue 50". The views are expected as
            // Queue_1 and so on, so the space in each name becomes an underscore.
            queues.append(", {\"id\": \"").append(100 + i).append("\", \"serviceDesk\": \"1\", \"name\": \"Queue ").append(i)
                    .append("\", \"jql\": \"statusCategory != Done\"}");
        }
        // Replaces the QUEUES placeholder with the 51 joined entries. SW is given no service desk,
        // which the second test relies on.
        return """
        {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}, {"accountId": "u2", "name": "bob", "displayName": "Bob Ray"}],
         "projects": [{"key": "HD", "name": "Help Desk", "lead": "ann", "projectTypeKey": "service_desk"}, {"key": "SW", "name": "Software"}],
         "issues": [{"key": "HD-1", "fields": {"summary": "printer broken", "project": "HD", "reporter": "bob"}}],
         "serviceDesks": [{"id": "1", "project": "HD", "customers": ["bob"]}],
         "queues": [QUEUES]}
        """.replace("QUEUES", queues);
    }

    Connection connect() throws SQLException {
        return connect("Projects=*;");
    }

    /**
     * Keeps only the recorded requests for desk 1's queues. This includes both the list pages and
     * the per-queue issue calls such as queue/60/issue.
     */
    List<String> queueCalls() {
        return jira.requests().stream().filter(r -> r.contains("/rest/servicedeskapi/servicedesk/1/queue")).toList();
    }

    @Test
    void listsTheQueuesOfAServiceDeskAsViewsReadPageByPage() throws SQLException {
        try (Connection conn = connect()) {
            DatabaseMetaData md = conn.getMetaData();
            List<String> views = new ArrayList<>();
            // The schema is the project's name, "Help Desk", with "_Project" appended, and the
            // space is kept.
            ResultSet rs = md.getTables(null, "Help Desk_Project", "%", new String[] { "VIEW" });
            while (rs.next()) {
                views.add(rs.getString("TABLE_NAME"));
            }
            assertTrue(views.containsAll(List.of("Open", "Queue_1", "Queue_50", "Queues")), views.toString());
            // 51 queues need two pages of 50, so the requests must ask for start=0 and then
            // start=50.
            assertTrue(queueCalls().stream().anyMatch(r -> r.contains("queue?start=0&limit=50")), queueCalls().toString());
            assertTrue(queueCalls().stream().anyMatch(r -> r.contains("queue?start=50&limit=50")), queueCalls().toString());

            List<String> columns = new ArrayList<>();
            rs = md.getColumns(null, "Help Desk_Project", "Open", "%");
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
            // Besides the issue Key, a queue view carries the ids of its desk and queue.
            assertTrue(columns.containsAll(List.of("ServiceDeskId", "QueueId", "Key")), columns.toString());
        }
    }

    @Test
    void aProjectWithoutAServiceDeskHasNoQueues() throws SQLException {
        try (Connection conn = connect()) {
            ResultSet rs = conn.getMetaData().getTables(null, "Software_Project", "Open", null);
            assertFalse(rs.next());
        }
        // Listing SW's tables must not call the queue endpoint at all.
        assertTrue(queueCalls().isEmpty(), queueCalls().toString());
    }

    @Test
    void readsAViewsIssuesWithoutListingItFirst() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // No metadata call comes first on this connection. The brackets quote a schema name
            // that contains a space.
            ResultSet rs = st.executeQuery("SELECT Key, QueueId, ServiceDeskId FROM [Help Desk_Project].[Open]");
            assertTrue(rs.next());
            // HD-1 is the only seeded issue, so one row comes back: queue 60 on desk 1.
            assertEquals("HD-1|60|1", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3));
            assertFalse(rs.next());
            assertTrue(queueCalls().stream().anyMatch(r -> r.contains("queue/60/issue")), queueCalls().toString());
        }
        try (Connection conn = connect()) {
            // A null schema still finds Queue_7, which lives under Help Desk_Project.
            assertTrue(column(conn.getMetaData().getColumns(null, null, "Queue_7", null), "COLUMN_NAME").contains("Key"));
            // a null schema pattern lists every schema's tables
            ResultSet rs = conn.getMetaData().getTables(null, null, "Open", null);
            assertTrue(rs.next());
            assertEquals("Help Desk_Project", rs.getString("TABLE_SCHEM"));
            assertEquals("Issues in the 'Open' queue.", rs.getString("REMARKS"));
        }
    }
}

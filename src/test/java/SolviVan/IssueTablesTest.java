/*
 * Reads and writes issue child tables and issue-scoped tables over JDBC against the seeded test
 * server that the superclass provides as jira. Each test opens a connection through connect() with
 * extra connection properties and compares rows rendered by rows(). Some tests also change the
 * server itself: they restart it from a new seed file or switch its deployment type. Afterwards
 * they inspect the request lines it logged to see which endpoints the driver called. Write tests
 * insert, update or delete rows and read them back through the same connection.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.jira.JiraStandIn;

/** The issue child tables (Comments, Worklogs, ...) and the issue-scoped tables, read through JDBC from the stand-in. */
class IssueTablesTest extends StandInTest {
    /**
     * A-1 carries most child data: comments, a worklog, an attachment, a vote, watchers, a remote
     * link, a changelog, versions, a component and a link to A-2. A-2 has one comment, A-3 only a
     * fix version, and A-4 is a sub-task of A-1. The two deleted worklogs carry epoch-millisecond
     * times.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}, {"accountId": "u2", "name": "bob", "displayName": "Bob Ray"}],
       "permissionSchemes": [{"name": "Default", "permissions": [{"permission": "BROWSE_PROJECTS", "holder": {"type": "anyone"}}]}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "versions": [{"project": "A", "name": "1.1"}],
       "fields": [{"id": "customfield_10010", "name": "Team", "schema": {"type": "option"}, "options": ["red", "blue"]}],
       "worklogsDeleted": [{"worklogId": 500, "updatedTime": 1767225600000}, {"worklogId": 501, "updatedTime": 1767312000000}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "first", "project": "A", "created": "2026-01-01T10:00:00.000+0000", "customfield_10010": {"value": "red"},
                                  "fixVersions": ["1.0", "1.1"], "versions": ["0.9"], "components": ["core"],
                                  "issuelinks": [{"type": "Blocks", "outwardIssue": "A-2"}]},
         "comments": [{"author": "ann", "body": "c one"}, {"author": "bob", "body": "c two"}],
         "worklogs": [{"author": "bob", "timeSpent": "2h", "comment": "w one", "started": "2026-01-02T09:00:00.000+0000"}],
         "attachments": [{"filename": "a.txt", "author": "ann", "content": "hello", "mimeType": "text/plain"}],
         "votes": ["bob"], "watchers": ["ann", "bob"],
         "remoteLinks": [{"globalId": "g1", "relationship": "mentions", "object": {"url": "https://example.org/x", "title": "X"}}],
         "changelog": [{"author": "bob", "created": "2026-01-02T10:00:00.000+0000",
                        "items": [{"fieldId": "summary", "fromString": "frist", "toString": "first"}, {"fieldId": "labels", "toString": "x"}]}]},
        {"key": "A-2", "fields": {"summary": "second", "project": "A", "created": "2026-01-03T10:00:00.000+0000"},
         "comments": [{"author": "bob", "body": "c three"}]},
        {"key": "A-3", "fields": {"summary": "third", "project": "A", "created": "2026-01-04T10:00:00.000+0000", "fixVersions": ["1.1"]}},
        {"key": "A-4", "fields": {"summary": "sub", "project": "A", "issuetype": "Sub-task", "parent": "A-1"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    /**
     * Renders each row as the named columns joined by '|'. String.join writes a SQL NULL read by
     * getString as the text "null", which the expectations rely on.
     */
    static List<String> rows(ResultSet rs, String... names) throws SQLException {
        List<String> out = new ArrayList<>();
        while (rs.next()) {
            List<String> cells = new ArrayList<>();
            for (String n : names) cells.add(rs.getString(n));
            out.add(String.join("|", cells));
        }
        return out;
    }

    @Test
    void readsTheCommentsOfTheSearchedIssues() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // Authors in the seed are user names, but the rows carry their display names; ordering
            // by Created then Id fixes the row order.
            assertEquals(List.of("A-1|c one|Ann Lee", "A-1|c two|Bob Ray", "A-2|c three|Bob Ray"),
                    rows(st.executeQuery("SELECT IssueKey, Body, AuthorDisplayName FROM Comments ORDER BY Created, Id"), "IssueKey", "Body", "AuthorDisplayName"));
            // ProjectKey is not stored on comments in the seed; it comes from the comment's issue.
            assertEquals(List.of("A-2|c three|A"),
                    rows(st.executeQuery("SELECT IssueKey, Body, ProjectKey FROM Comments WHERE IssueKey = 'A-2'"), "IssueKey", "Body", "ProjectKey"));
        }
    }

    @Test
    void readsCommentsAndWorklogsOverRestV3() throws SQLException {
        // REST_V3 is passed as a connection property, so only this connection uses version 3 of
        // the API.
        try (Connection conn = connect("APIVersion=REST_V3"); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT Body, Body_ADF FROM Comments WHERE IssueKey = 'A-2'");
            assertTrue(rs.next());
            assertEquals("c three", rs.getString(1));
            // Body_ADF carries the structured body, which still contains the comment's text.
            assertTrue(rs.getString(2).contains("c three"), rs.getString(2));
            assertEquals(List.of("A-1|w one"), rows(st.executeQuery("SELECT * FROM Worklogs"), "IssueKey", "Comment"));
        }
    }

    @Test
    void readsWorklogsAttachmentsChangelogsAndTransitions() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // TimeSpentSeconds is derived from the text "2h": 2 * 3600 = 7200.
            assertEquals(List.of("A-1|w one|7200|Bob Ray"),
                    rows(st.executeQuery("SELECT * FROM Worklogs"), "IssueKey", "Comment", "TimeSpentSeconds", "AuthorDisplayName"));
            // Ids are assigned by the server, so they are read back first and then used to check
            // lookups by Id.
            String worklog = rows(st.executeQuery("SELECT Id FROM Worklogs"), "Id").get(0);
            assertEquals(List.of("A-1|w one"), rows(st.executeQuery("SELECT * FROM Worklogs WHERE Id = '" + worklog + "'"), "IssueKey", "Comment"));
            String comment = rows(st.executeQuery("SELECT Id FROM Comments WHERE IssueKey = 'A-2'"), "Id").get(0);
            assertEquals(List.of("A-2|c three"), rows(st.executeQuery("SELECT * FROM Comments WHERE Id = '" + comment + "'"), "IssueKey", "Body"));
            // Size is the length of the content "hello", five bytes.
            assertEquals(List.of("A-1|a.txt|5|text/plain"),
                    rows(st.executeQuery("SELECT * FROM Attachments"), "IssueKey", "FileName", "Size", "MimeType"));
            // The changelog field id "summary" is shown as "Summary"; the second item has no
            // from-string, so it reads as null.
            assertEquals(List.of("A-1|Summary|frist|first|Bob Ray", "A-1|Labels|null|x|Bob Ray"),
                    rows(st.executeQuery("SELECT * FROM IssueChangelogs"), "IssueKey", "ItemField", "ItemFromString", "ItemToString", "AuthorDisplayName"));
            // Lists the transitions the server offers for A-3, with their target status names.
            assertEquals(List.of("A-3|2|In Progress", "A-3|3|Done"),
                    rows(st.executeQuery("SELECT * FROM IssueTransitions WHERE IssueKey = 'A-3'"), "IssueKey", "Id", "ToStatusName"));
        }
    }

    @Test
    void readsAllWorklogsOfAnIssueWhoseSearchAnswerHoldsOnlySome(@TempDir Path dir) throws Exception {
        // Builds 23 extra worklogs of 1 to 23 minutes; they are put ahead of the seeded one, so
        // A-1 ends up with 24.
        StringBuilder logs = new StringBuilder();
        for (int i = 1; i <= 23; i++) logs.append(i > 1 ? "," : "").append("{\"author\": \"ann\", \"timeSpent\": \"").append(i).append("m\"}");
        // The server is stopped and started again from the file, and jira is reassigned so that
        // connect() reaches the new instance.
        jira.stop();
        Path seed = dir.resolve("many.json");
        Files.writeString(seed, SEED.replace("\"worklogs\": [", "\"worklogs\": [" + logs + ","));
        jira = JiraStandIn.start(0, seed);
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // Only IssueKey and ProjectKey are rendered, so every row must read "A-1|A".
            List<String> rows = rows(st.executeQuery("SELECT IssueKey, TimeSpentSeconds, ProjectKey FROM Worklogs"), "IssueKey", "ProjectKey");
            assertEquals(24, rows.size(), rows.toString());
            assertTrue(rows.stream().allMatch(r -> r.equals("A-1|A")), rows.toString());
            String id = rows(st.executeQuery("SELECT Id FROM Issues WHERE Key = 'A-1'"), "Id").get(0);
            // Filtering by the issue's Id must return the same full set as the unfiltered read.
            assertEquals(24, rows(st.executeQuery("SELECT Id FROM Worklogs WHERE IssueId = '" + id + "'"), "Id").size());
        }
        // The count of 24 is reached only by fetching the issue's own worklog endpoint by numeric
        // id, which the request log must show.
        assertTrue(jira.requests().stream().anyMatch(r -> r.matches("GET /rest/api/2/issue/\\d+/worklog.*")), jira.requests().toString());
    }

    @Test
    void readsTheArrayFieldsOfIssuesAsRows() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // Each element of an issue's fix versions becomes one row, so A-1 gives two rows and
            // A-3 one.
            assertEquals(List.of("A-1|1.0", "A-1|1.1", "A-3|1.1"),
                    rows(st.executeQuery("SELECT * FROM IssueFixVersions ORDER BY IssueKey, Name"), "IssueKey", "Name"));
            assertEquals(List.of("A-1|0.9|false"), rows(st.executeQuery("SELECT * FROM IssueAffectedVersions"), "IssueKey", "Name", "Released"));
            // an issue's version is the project's as it is now
            assertEquals(1, st.executeUpdate("UPDATE ProjectVersions SET Released = true WHERE ProjectKey = 'A' AND Name = '1.1'"));
            // Both issues holding version 1.1 now show it as released.
            assertEquals(List.of("A-1|1.0|false", "A-1|1.1|true", "A-3|1.1|true"),
                    rows(st.executeQuery("SELECT * FROM IssueFixVersions ORDER BY IssueKey, Name"), "IssueKey", "Name", "Released"));
            assertEquals(List.of("A-1|core"), rows(st.executeQuery("SELECT * FROM IssueComponents"), "IssueKey", "Name"));
            // One link in the seed gives a row for each side: outward on A-1, inward on A-2, with
            // the other key null.
            assertEquals(List.of("A-1|Blocks|null|A-2", "A-2|Blocks|A-1|null"),
                    rows(st.executeQuery("SELECT * FROM IssueLinks ORDER BY IssueKey"), "IssueKey", "TypeName", "InwardIssueKey", "OutwardIssueKey"));
            // The sub-task appears under its parent with its own summary and the status "To Do".
            assertEquals(List.of("A-1|A-4|sub|To Do"),
                    rows(st.executeQuery("SELECT * FROM IssueSubtasks"), "IssueKey", "SubtaskKey", "Summary", "StatusName"));
        }
        try (Connection conn = connect("IncludeCustomFields=true"); Statement st = conn.createStatement()) { // the array fields are Issues columns too
            // Team is the custom field's name, and the column shows the option's value.
            assertEquals(List.of("A-1|red"), rows(st.executeQuery("SELECT * FROM Issues WHERE Key = 'A-1'"), "Key", "Team"));
        }
    }

    @Test
    void readsTheIssueSettingTables() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // The seed defines no link types, priorities or resolutions, so these rows come from
            // what the server supplies itself.
            assertEquals(List.of("Blocks|blocks", "Cloners|clones", "Duplicate|duplicates", "Relates|relates to"),
                    rows(st.executeQuery("SELECT * FROM IssueLinkTypes"), "Name", "Outward"));
            assertEquals(List.of("Sub-task|true"), rows(st.executeQuery("SELECT * FROM IssueTypes WHERE Subtask = true"), "Name", "Subtask"));
            assertEquals(List.of("Highest", "High", "Medium", "Low", "Lowest"), rows(st.executeQuery("SELECT * FROM IssuePriorities"), "Name"));
            // Only one priority is the default.
            assertEquals(List.of("Medium|true"), rows(st.executeQuery("SELECT * FROM IssuePriorities WHERE IsDefault = true"), "Name", "IsDefault"));
            assertEquals(List.of("Done", "Won't Do", "Duplicate"), rows(st.executeQuery("SELECT * FROM IssueResolutions"), "Name"));
            // Built-in fields report Custom false and the seeded custom field true.
            assertEquals(List.of("summary|false", "customfield_10010|true"),
                    rows(st.executeQuery("SELECT * FROM Fields WHERE Id IN ('summary', 'customfield_10010')"), "Id", "Custom"));
            assertEquals(List.of("customfield_10010|Team|option"), rows(st.executeQuery("SELECT * FROM IssueCustomFields"), "Id", "Name", "SchemaType"));
            // Only the number of default navigator columns is checked: 11.
            assertEquals(11, rows(st.executeQuery("SELECT * FROM IssueNavigatorDefaultColumns"), "Value").size());
        }
    }

    @Test
    void readsTheTablesOfOneIssueFromItsPath() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // Votes is the issue's vote count; WatchCount repeats the issue's count of 2 on each
            // watcher row.
            assertEquals(List.of("A-1|Bob Ray|1"), rows(st.executeQuery("SELECT * FROM Votes WHERE IssueKey = 'A-1'"), "IssueKey", "DisplayName", "Votes"));
            assertEquals(List.of("Ann Lee|2", "Bob Ray|2"), rows(st.executeQuery("SELECT * FROM Watchers WHERE IssueKey = 'A-1'"), "DisplayName", "WatchCount"));
            assertEquals(List.of("A-1|g1|X|mentions"),
                    rows(st.executeQuery("SELECT * FROM IssueRemoteLinks WHERE IssueKey = 'A-1'"), "IssueKey", "GlobalId", "ObjectTitle", "Relationship"));
            // The options are read per context, so the context id is first taken from
            // CustomFieldContext and put into the query.
            assertEquals(List.of("red", "blue"), rows(st.executeQuery("SELECT * FROM IssueCustomFieldOptions WHERE CustomFieldId = 'customfield_10010' AND Context = '"
                    + rows(st.executeQuery("SELECT * FROM CustomFieldContext WHERE CustomFieldId = 'customfield_10010'"), "Id").get(0) + "'"), "Name"));
            assertEquals(List.of("Ann Lee", "Bob Ray"), rows(st.executeQuery("SELECT * FROM AssignableUsers WHERE ProjectKey = 'A'"), "DisplayName"));
            // The LIKE filter on DisplayName keeps one of the issue's two users.
            assertEquals(List.of("Bob Ray"), rows(st.executeQuery("SELECT * FROM IssuesUsers WHERE IssueKey = 'A-1' AND DisplayName LIKE 'Bo%'"), "DisplayName"));
            // Only the second deleted worklog's time falls after the bound.
            assertEquals(List.of("501"), rows(st.executeQuery("SELECT * FROM WorklogDeleted WHERE UpdatedTime >= '2026-01-01 12:00:00'"), "Id"));
        }
    }

    @Test
    void readsFromTheServerEndpoints() throws SQLException {
        // After the switch, the reads that follow must give the same rows through the Server
        // endpoints, which the request checks at the end confirm.
        jira.setDeploymentType("Server");
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("A-1|c one", "A-1|c two", "A-2|c three"), rows(st.executeQuery("SELECT * FROM Comments ORDER BY Id"), "IssueKey", "Body"));
            assertEquals(List.of("A-1|a.txt"), rows(st.executeQuery("SELECT * FROM Attachments"), "IssueKey", "FileName"));
            assertEquals(List.of("Highest", "High", "Medium", "Low", "Lowest"), rows(st.executeQuery("SELECT * FROM IssuePriorities"), "Name"));
            assertEquals(List.of("A-1|Summary|first", "A-1|Labels|x"), rows(st.executeQuery("SELECT * FROM IssueChangelogs"), "IssueKey", "ItemField", "ItemToString"));
            assertEquals(List.of("red", "blue"), rows(st.executeQuery("SELECT * FROM IssueCustomFieldOptions WHERE CustomFieldId = 'customfield_10010'"), "Name"));
            // Server's assignable search takes the project's key: a read by ProjectId gets it from Projects
            String project = rows(st.executeQuery("SELECT Id FROM Projects"), "Id").get(0);
            // The rows carry ProjectKey even though the filter gave only ProjectId.
            assertEquals(List.of("A|Ann Lee", "A|Bob Ray"), rows(st.executeQuery("SELECT * FROM AssignableUsers WHERE ProjectId = '" + project + "'"), "ProjectKey", "DisplayName"));
            assertEquals(2, rows(st.executeQuery("SELECT * FROM AssignableUsers"), "DisplayName").size());
        }
        // Server 9's assignable search takes no startAt, so it is read as one page of Pagesize users
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            // With Pagesize=1 only one of the two assignable users comes back.
            assertEquals(1, rows(st.executeQuery("SELECT * FROM AssignableUsers WHERE ProjectKey = 'A'"), "DisplayName").size());
        }
        // Changelogs are fetched by expanding the search, searches use the version 2 path, and
        // priorities come from the paged endpoint.
        List<String> gets = jira.requests();
        assertTrue(gets.stream().anyMatch(r -> r.contains("expand=changelog")), gets.toString());
        assertTrue(gets.stream().anyMatch(r -> r.startsWith("GET /rest/api/2/search?")), gets.toString());
        assertTrue(gets.stream().anyMatch(r -> r.startsWith("GET /rest/api/2/priority/page")), gets.toString());
    }

    @Test
    void writesCommentsAndRemoteLinksThroughTheIssuePath() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // The new comment's author is the connected user, shown by display name.
            assertEquals(1, st.executeUpdate("INSERT INTO Comments (IssueKey, Body) VALUES ('A-3', 'added')"));
            assertEquals(List.of("A-3|added|Ann Lee"), rows(st.executeQuery("SELECT * FROM Comments WHERE IssueKey = 'A-3'"), "IssueKey", "Body", "AuthorDisplayName"));
            assertEquals(1, st.executeUpdate("INSERT INTO IssueRemoteLinks (IssueKey, ObjectUrl, ObjectTitle) VALUES ('A-3', 'https://example.org/y', 'Y')"));
            assertEquals(List.of("Y"), rows(st.executeQuery("SELECT * FROM IssueRemoteLinks WHERE IssueKey = 'A-3'"), "ObjectTitle"));
            // the PUT sends the whole link: the changed title with the current url
            assertEquals(1, st.executeUpdate("UPDATE IssueRemoteLinks SET ObjectTitle = 'Z' WHERE IssueKey = 'A-3'"));
            assertEquals(List.of("Z|https://example.org/y"), rows(st.executeQuery("SELECT * FROM IssueRemoteLinks WHERE IssueKey = 'A-3'"), "ObjectTitle", "ObjectUrl"));
        }
        // The comment was posted to the issue's path by its key.
        assertTrue(jira.requests().stream().anyMatch(r -> r.startsWith("POST /rest/api/2/issue/A-3/comment")), jira.requests().toString());
    }

    @Test
    void writesCustomFieldOptionsOfAContext() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // The context id is looked up first; every later statement is scoped by the same field
            // id and context.
            String context = rows(st.executeQuery("SELECT * FROM CustomFieldContext WHERE CustomFieldId = 'customfield_10010'"), "Id").get(0);
            String where = " WHERE CustomFieldId = 'customfield_10010' AND Context = '" + context + "'";
            // The option ids are read before the changes so the update and delete can target them
            // by Id.
            String red = rows(st.executeQuery("SELECT * FROM IssueCustomFieldOptions" + where + " AND Name = 'red'"), "Id").get(0);
            String blue = rows(st.executeQuery("SELECT * FROM IssueCustomFieldOptions" + where + " AND Name = 'blue'"), "Id").get(0);
            assertEquals(1, st.executeUpdate("INSERT INTO IssueCustomFieldOptions (CustomFieldId, Context, Name) VALUES ('customfield_10010', '" + context + "', 'green')"));
            // The update by Id renames red, the update by Name disables the newly inserted green,
            // and the delete by Id removes blue.
            assertEquals(1, st.executeUpdate("UPDATE IssueCustomFieldOptions SET Name = 'crimson'" + where + " AND Id = '" + red + "'"));
            assertEquals(1, st.executeUpdate("UPDATE IssueCustomFieldOptions SET Disabled = true" + where + " AND Name = 'green'"));
            assertEquals(1, st.executeUpdate("DELETE FROM IssueCustomFieldOptions" + where + " AND Id = '" + blue + "'"));
            // Sorted by name, the final set is the renamed option, still enabled, and the inserted
            // one, now disabled.
            assertEquals(List.of("crimson|false", "green|true"), rows(st.executeQuery("SELECT * FROM IssueCustomFieldOptions" + where + " ORDER BY Name"), "Name", "Disabled"));
        }
    }
}

/*
 * Runs INSERT, UPDATE, DELETE, EXEC and GETDELETED through JDBC connections to the seeded test
 * server and confirms each write by reading the data back with SELECT. The helpers one and id
 * return the first column of the first row of a query, so most checks come down to a single string
 * comparison. Some tests clear and then read jira's recorded requests to check which REST calls a
 * statement produced. Temp tables, whose names start with #, are filled and read within the same
 * connection, then passed to INSERT ... SELECT or to procedure parameters.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** INSERT, UPDATE, DELETE, EXEC and GETDELETED through JDBC against the stand-in Jira. */
class JiraCommandTest extends StandInTest {
    /**
     * User u1 (ann), project A and two issues; only A-1 has a comment, and worklogsDeleted holds
     * the single id 77 that GETDELETED FROM Worklogs returns.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee", "emailAddress": "ann@example.com"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "worklogsDeleted": [{"worklogId": 77, "updatedTime": 1700000000000}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "first bug", "project": "A"}, "comments": [{"author": "ann", "body": "hi"}]},
        {"key": "A-2", "fields": {"summary": "second task", "project": "A"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    /**
     * Connects with no extra connection properties.
     */
    Connection connect() throws SQLException {
        return connect("");
    }

    /**
     * Reads only the first row and returns its first column as a string, or null when the query
     * gives no rows; the result set is closed before the value is returned.
     */
    static String one(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Looks up an issue's Id by its Key; later statements match on that Id.
     */
    static String id(Statement st, String key) throws SQLException {
        return one(st, "SELECT Id FROM Issues WHERE Key = '" + key + "'");
    }

    @Test
    void insertReturnsGeneratedKeysAndTheIssueIsThere() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // RETURN_GENERATED_KEYS makes getGeneratedKeys give one row with the new issue's Key
            // and Id. The key starts with "A-" because the row names project A.
            assertEquals(1, st.executeUpdate("INSERT INTO Issues (Summary, ProjectKey, IssueTypeName) VALUES ('new one', 'A', 'Task')",
                    Statement.RETURN_GENERATED_KEYS));
            ResultSet keys = st.getGeneratedKeys();
            assertTrue(keys.next());
            String key = keys.getString("Key");
            assertTrue(key.startsWith("A-"), key);
            assertNotNull(keys.getString("Id"));
            assertEquals("new one", one(st, "SELECT Summary FROM Issues WHERE Key = '" + key + "'"));
        }
    }

    @Test
    void insertWithParametersAndIntoATempTable() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // The two placeholders are bound by position, while the issue type is a literal in the
            // SQL.
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO Issues (Summary, ProjectKey, IssueTypeName) VALUES (?, ?, 'Bug')")) {
                ps.setString(1, "bound");
                ps.setString(2, "A");
                assertEquals(1, ps.executeUpdate());
            }
            assertEquals("1", one(st, "SELECT COUNT(*) FROM Issues WHERE Summary = 'bound'"));
            // The temp table is used without any CREATE, and a two-row VALUES list counts as 2
            // updated rows.
            assertEquals(2, st.executeUpdate("INSERT INTO #new (IssueKey, Text) VALUES ('A-1', 'c1'), ('A-2', 'c2')"));
            // INSERT ... SELECT adds one row per matching issue, and Text stays unset on it, so
            // the count below is 2 + 1 = 3.
            assertEquals(1, st.executeUpdate("INSERT INTO #new (IssueKey) SELECT Key FROM Issues WHERE Summary = 'bound'"));
            assertEquals("3", one(st, "SELECT COUNT(*) FROM #new"));
            assertEquals("c2", one(st, "SELECT Text FROM #new WHERE IssueKey = 'A-2'"));
        }
    }

    @Test
    void updateAndDeleteByIdAndByOtherCriteria() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            String id = id(st, "A-1");
            assertEquals(1, st.executeUpdate("UPDATE Issues SET Summary = 'renamed' WHERE Id = '" + id + "'"));
            assertEquals("renamed", one(st, "SELECT Summary FROM Issues WHERE Key = 'A-1'"));
            // Only A-2's summary starts with "second", so exactly one row is updated.
            assertEquals(1, st.executeUpdate("UPDATE Issues SET Summary = 'both' WHERE Summary LIKE 'second%'"));
            assertEquals("both", one(st, "SELECT Summary FROM Issues WHERE Key = 'A-2'"));
            assertEquals(1, st.executeUpdate("DELETE FROM Issues WHERE Id = '" + id + "'"));
            // After A-1 is deleted, A-2 is the only issue left in project A and in the table.
            assertEquals("A-2", one(st, "SELECT Key FROM Issues WHERE ProjectKey = 'A'"));
            assertEquals("1", one(st, "SELECT COUNT(*) FROM Issues"));
        }
    }

    @Test
    void updateAndDeleteByKeyColumnSendOneRequest() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            String id = id(st, "A-1");
            // Clears the log so only the calls made by the next statement are counted.
            jira.clearRequests();
            assertEquals(1, st.executeUpdate("UPDATE Issues SET Summary = 'once' WHERE Id = '" + id + "'"));
            // A WHERE on Id alone gives exactly one request, a PUT to the issue path, with no
            // search before it.
            assertEquals(1, jira.requests().size(), jira.requests().toString());
            assertTrue(jira.requests().get(0).startsWith("PUT /rest/api/2/issue/" + id), jira.requests().toString());
            assertEquals("once", one(st, "SELECT Summary FROM Issues WHERE Key = 'A-1'"));
            jira.clearRequests();
            assertEquals(1, st.executeUpdate("DELETE FROM Issues WHERE Id = '" + id + "'"));
            // The DELETE is likewise a single request, compared here as the whole list.
            assertEquals(List.of("DELETE /rest/api/2/issue/" + id), jira.requests());
            assertEquals("1", one(st, "SELECT COUNT(*) FROM Issues"));
        }
    }

    @Test
    void updateWithoutTheParentKeyOfTheWritePath() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // A-1 has exactly one seeded comment, so this gives its Id.
            String comment = one(st, "SELECT Id FROM Comments WHERE IssueKey = 'A-1'");
            // the row's IssueId, read with its Id, fills the item path issue/{issueid}/comment/{id}
            assertEquals(1, st.executeUpdate("UPDATE Comments SET Body = 'x' WHERE Id = '" + comment + "'"));
            assertEquals("x", one(st, "SELECT Body FROM Comments WHERE IssueKey = 'A-1'"));
            // an INSERT has no row to read it from
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Comments (Body) VALUES ('y')"));
            // The INSERT must fail with this message instead of sending a request without its
            // parent path.
            assertTrue(e.getMessage().contains("IssueId/IssueKey is required in order to perform this operation."), e.getMessage());
        }
    }

    @Test
    void execProcedures() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // EXEC returns a result set like a query; GetCurrentUser gives the seeded user u1.
            try (ResultSet rs = st.executeQuery("EXEC GetCurrentUser")) {
                assertTrue(rs.next());
                assertEquals("u1", rs.getString("AccountId"));
                assertEquals("Ann Lee", rs.getString("DisplayName"));
                assertTrue(rs.getBoolean("Active"));
            }
            // Transition ids 2, 3 and 1 move A-2 to In Progress, Done and To Do in turn, as each
            // following read checks.
            try (ResultSet rs = st.executeQuery("EXEC ChangeIssueStatus @IssueKey = 'A-2', @TransitionId = '2'")) {
                assertTrue(rs.next());
                assertTrue(rs.getBoolean("Success"));
            }
            assertEquals("In Progress", one(st, "SELECT StatusName FROM Issues WHERE Key = 'A-2'"));
            // prepareCall with a bare procedure name takes its parameters by name, and execute
            // returns true because the call yields a result set.
            try (CallableStatement cs = conn.prepareCall("ChangeIssueStatus")) {
                cs.setString("IssueKey", "A-2");
                cs.setString("TransitionId", "3");
                assertTrue(cs.execute());
                assertTrue(cs.getResultSet().next());
            }
            assertEquals("Done", one(st, "SELECT StatusName FROM Issues WHERE Key = 'A-2'"));
            // In the JDBC call escape each @name = ? placeholder is bound by position.
            try (CallableStatement cs = conn.prepareCall("{call ChangeIssueStatus(@IssueKey = ?, @TransitionId = ?)}")) {
                cs.setString(1, "A-2");
                cs.setString(2, "1");
                cs.execute();
            }
            assertEquals("To Do", one(st, "SELECT StatusName FROM Issues WHERE Key = 'A-2'"));
            st.executeUpdate("INSERT INTO #tempKeys (Key) VALUES ('A-1'), ('A-2')");
            // The parameter names the temp table filled above, so each of its two keys is archived
            // and gives its own Success row.
            try (ResultSet rs = st.executeQuery("EXEC ArchiveIssues @IssueIdOrKeys = '#tempKeys'")) {
                int archived = 0;
                while (rs.next()) archived += rs.getBoolean("Success") ? 1 : 0;
                assertEquals(2, archived);
            }
        }
    }

    @Test
    void execListColumnsGivesTheColumnsOfGetColumns() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement();
                ResultSet meta = conn.getMetaData().getColumns(null, null, "Issues", null);
                ResultSet rs = st.executeQuery("EXEC ListColumns @TableName = 'Issues'")) {
            // Issues has 29 columns on this connection, and ListColumns must give the same names
            // in the same order.
            List<String> names = column(meta, "COLUMN_NAME");
            assertEquals(29, names.size());
            assertEquals(names, column(rs, "ColumnName"));
        }
    }

    @Test
    void streamsBoundToUploadAndDownloadAttachment() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement(); CallableStatement up = conn.prepareCall("UploadAttachment");
                CallableStatement down = conn.prepareCall("DownloadAttachment")) {
            up.setString("IssueKey", "A-1");
            up.setString("FileName", "up.txt");
            // The content is bound as a stream; "uploaded" is 8 UTF-8 bytes, which is the Size
            // read back below.
            up.setBinaryStream("Content", new ByteArrayInputStream("uploaded".getBytes(StandardCharsets.UTF_8)));
            ResultSet rs = up.executeQuery();
            assertTrue(rs.next());
            assertEquals("8", one(st, "SELECT Size FROM Attachments WHERE FileName = 'up.txt'"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            down.setString("AttachmentId", rs.getString("AttachmentId"));
            // With an OutputStream bound to FileStream the file is written into it, so the
            // FileData column comes back null.
            down.setObject("FileStream", out);
            rs = down.executeQuery();
            assertTrue(rs.next());
            assertNull(rs.getString("FileData"));
            assertEquals("uploaded", out.toString(StandardCharsets.UTF_8));
        }
    }

    @Test
    void execParametersWrittenWithoutAt() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement();
                PreparedStatement ps = conn.prepareStatement("EXEC ChangeIssueStatus IssueKey = 'A-2', TransitionId = ?")) {
            ps.setString(1, "2");
            ps.execute();
            assertEquals("In Progress", one(st, "SELECT StatusName FROM Issues WHERE Key = 'A-2'"));
            // An unknown name is still rejected when written without @.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC GetTimeTrackingSettings Name = 'x'"));
            assertTrue(e.getMessage().contains("The parameter 'Name' does not exist in the stored procedure 'GetTimeTrackingSettings'."), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC ChangeIssueStatus IssueKey"));
            // A name with no value is a syntax error; 23 is the zero-based offset of IssueKey,
            // since "EXEC ChangeIssueStatus " is 23 characters long.
            assertTrue(e.getMessage().contains("Syntax error: Unexpected 'IssueKey' at position 23"), e.getMessage());
        }
    }

    @Test
    void archiveIssuesGivesOneRowPerKey() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("EXEC ArchiveIssues @IssueIdOrKeys = 'A-1,NOPE-9'")) {
            // assertNull on put fails if any key comes back twice, which proves one row per key,
            // and the TreeMap sorts the keys so the string below is in a fixed order.
            java.util.Map<String, String> rows = new java.util.TreeMap<>();
            while (rs.next()) assertNull(rows.put(rs.getString("IssueIdOrKey"), rs.getString("Success") + " " + rs.getString("Error")));
            assertEquals("{A-1=true null, NOPE-9=false Issue does not exist or is already archived.}", rows.toString());
        }
        try (Connection conn = connect(); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("EXEC ArchiveIssues @IssueIdOrKeys = 'NOPE-9'")) {
            assertTrue(rs.next());
            // With a single failing key, Error holds the whole HTTP error text followed by the
            // key, longer than the message seen above when the key came with a success.
            assertEquals("NOPE-9 false HTTP protocol error. 400 Bad Request. Issue does not exist or is already archived. NOPE-9", rs.getString("IssueIdOrKey") + " " + rs.getString("Success") + " " + rs.getString("Error"));
            assertFalse(rs.next());
        }
    }

    @Test
    void getDeletedWorklogs() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // Returns the id of the one deleted worklog in the seed.
            assertEquals("77", one(st, "GETDELETED FROM Worklogs"));
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("GETDELETED FROM Issues"));
            // Issues has no deleted-record feed, so the statement is refused with this message.
            assertTrue(e.getMessage().contains("The \"GETDELETED\" operation is not supported for the \"Issues\" entity!"), e.getMessage());
        }
    }

    @Test
    void commentsInsertUpdateDeleteById() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // The generated Id of the new comment is used by the update and delete that follow.
            assertEquals(1, st.executeUpdate("INSERT INTO Comments (IssueKey, Body) VALUES ('A-2', 'added')", Statement.RETURN_GENERATED_KEYS));
            ResultSet keys = st.getGeneratedKeys();
            assertTrue(keys.next());
            String comment = keys.getString("Id");
            assertEquals("added", one(st, "SELECT Body FROM Comments WHERE IssueKey = 'A-2'"));
            assertEquals(1, st.executeUpdate("UPDATE Comments SET Body = 'edited' WHERE Id = '" + comment + "'"));
            assertEquals("edited", one(st, "SELECT Body FROM Comments WHERE IssueKey = 'A-2'"));
            assertEquals(1, st.executeUpdate("DELETE FROM Comments WHERE Id = '" + comment + "'"));
            // A-2 had no seeded comments, so the count is back to 0 once the new one is deleted.
            assertEquals("0", one(st, "SELECT COUNT(*) FROM Comments WHERE IssueKey = 'A-2'"));
        }
    }

    @Test
    void childRowsGiveTheirIssueAsGeneratedKeys() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            String a2 = id(st, "A-2");
            // Each of the three child tables must give the parent issue's Key and Id as generated
            // keys, although each insert names only IssueKey.
            for (String insert : List.of("INSERT INTO Comments (IssueKey, Body) VALUES ('A-2', 'c')",
                    "INSERT INTO Worklogs (IssueKey, TimeSpent, Started) VALUES ('A-2', '1h', '2024-01-02T10:00:00.000+0000')",
                    "INSERT INTO Attachments (IssueKey, Name, ContentEncoded) VALUES ('A-2', 'a.txt', 'aGk=')")) {
                assertEquals(1, st.executeUpdate(insert, Statement.RETURN_GENERATED_KEYS));
                ResultSet keys = st.getGeneratedKeys();
                assertTrue(keys.next());
                assertEquals("A-2/" + a2, keys.getString("IssueKey") + "/" + keys.getString("IssueId"), insert);
            }
            // When the insert names IssueId instead of IssueKey, the generated keys still carry
            // that same IssueId.
            assertEquals(1, st.executeUpdate("INSERT INTO Comments (IssueId, Body) VALUES ('" + a2 + "', 'd')", Statement.RETURN_GENERATED_KEYS));
            ResultSet keys = st.getGeneratedKeys();
            assertTrue(keys.next());
            assertEquals(a2, keys.getString("IssueId"));
        }
    }

    @Test
    void worklogsInsert() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Worklogs (IssueKey, TimeSpent, Started, Comment) VALUES ('A-1', '2h', '2024-01-02T10:00:00.000+0000', 'work')"));
            // TimeSpent '2h' is stored as 2 × 3600 = 7200 seconds.
            assertEquals("7200", one(st, "SELECT TimeSpentSeconds FROM Worklogs WHERE IssueKey = 'A-1'"));
        }
    }

    @Test
    void attachmentsInsertWithContentEncodedOrFilePath(@TempDir Path dir) throws Exception {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // The bytes of "hello" are Base64-encoded for ContentEncoded, and the Size of 5 read
            // back below is the length of the original bytes.
            String content = java.util.Base64.getEncoder().encodeToString("hello".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertEquals(1, st.executeUpdate("INSERT INTO Attachments (IssueKey, Name, ContentEncoded) VALUES ('A-1', 'note.txt', '" + content + "')"));
            assertEquals("note.txt", one(st, "SELECT FileName FROM Attachments WHERE IssueKey = 'A-1'"));
            assertEquals("5", one(st, "SELECT Size FROM Attachments WHERE IssueKey = 'A-1'"));
            Path file = Files.writeString(dir.resolve("log.txt"), "file text");
            // Single quotes in the temp path are doubled to keep the SQL literal whole; FileName
            // comes from the file's own name, and Size 9 is the length of "file text".
            assertEquals(1, st.executeUpdate("INSERT INTO Attachments (IssueKey, FilePath) VALUES ('A-2', '" + file.toString().replace("'", "''") + "')"));
            assertEquals("log.txt", one(st, "SELECT FileName FROM Attachments WHERE IssueKey = 'A-2'"));
            assertEquals("9", one(st, "SELECT Size FROM Attachments WHERE IssueKey = 'A-2'"));
        }
    }

    @Test
    void bulkInsertIntoIssuesFromATempTable() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // The second row leaves Description NULL, which the last assertion checks survives the
            // bulk insert.
            st.executeUpdate("INSERT INTO #rows (Summary, ProjectKey, IssueTypeName, Description) VALUES ('bulk one', 'A', 'Task', 'd1'), ('bulk two', 'A', 'Bug', NULL)");
            jira.clearRequests();
            assertEquals(2, st.executeUpdate("INSERT INTO Issues (Summary, ProjectKey, IssueTypeName, Description) SELECT Summary, ProjectKey, IssueTypeName, Description FROM #rows"));
            // Both rows go to the server in a bulk create call, found among the recorded requests.
            assertTrue(jira.requests().stream().anyMatch(r -> r.startsWith("POST /rest/api/2/issue/bulk")), jira.requests().toString());
            assertEquals("2", one(st, "SELECT COUNT(*) FROM Issues WHERE Summary LIKE 'bulk%'"));
            // each row sends its own values only: the second row's NULL stays NULL
            assertEquals("Bug", one(st, "SELECT IssueTypeName FROM Issues WHERE Summary = 'bulk two'"));
            assertNull(one(st, "SELECT Description FROM Issues WHERE Summary = 'bulk two'"));
        }
    }

    @Test
    void watchersInsert() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Watchers (IssueKey, AccountId) VALUES ('A-2', 'u1')"));
            assertEquals("u1", one(st, "SELECT AccountId FROM Watchers WHERE IssueKey = 'A-2'"));
        }
    }

    @Test
    void errors() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            // An issue insert without Summary is refused with this message.
            SQLException e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Issues (ProjectKey, IssueTypeName) VALUES ('A', 'Task')"));
            assertTrue(e.getMessage().contains("'Summary' is required for this operation."), e.getMessage());
            // An unknown procedure gives only this generic message.
            e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC NoSuchProcedure"));
            assertTrue(e.getMessage().contains("Could not execute operation."), e.getMessage());
            e = assertThrows(SQLException.class, () -> st.executeQuery("EXEC ChangeIssueStatus @Nope = 'x'"));
            assertTrue(e.getMessage().contains("The parameter 'Nope' does not exist in the stored procedure 'ChangeIssueStatus'."), e.getMessage());
            // Released takes a boolean, so 'maybe' is refused while the value is converted.
            e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO ProjectVersions (ProjectId, Name, Released) VALUES (10000, '3.0', 'maybe')"));
            assertTrue(e.getMessage().contains("The value 'maybe' is not a valid boolean."), e.getMessage());
            // A non-numeric TimeSpentSeconds gives an error carrying HTTP status 400.
            e = assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Worklogs (IssueKey, TimeSpentSeconds, Started) VALUES ('A-1', 'xyz', '2024-01-02T10:00:00.000+0000')"));
            assertTrue(e.getMessage().contains("400"), e.getMessage());
            // The failed insert left no worklog on A-1.
            assertEquals("0", one(st, "SELECT COUNT(*) FROM Worklogs WHERE IssueKey = 'A-1'"));
        }
    }
}

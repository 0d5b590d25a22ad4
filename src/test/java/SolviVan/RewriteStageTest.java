/*
 * Runs SELECTs through the JDBC driver against a Jira server seeded with the JSON below. Each test
 * checks two things: the rows that come back, and the requests the server logged, to see what the
 * driver's rewrite made of the WHERE clause or select list. Inside one test, jira.clearRequests()
 * empties that log between queries, so each request check sees only the query just run.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rewrite stage: rewriters the engine runs on a SELECT before it reads the table. */
class RewriteStageTest extends StandInTest {
    /**
     * Two issues are in project A and one in B. The due dates fall on three consecutive days, and
     * the date tests put their bound on the middle one.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "ann"}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "first bug", "project": "A", "assignee": "ann", "created": "2026-01-01T10:00:00.000+0000", "duedate": "2026-01-04"}},
        {"key": "A-2", "fields": {"summary": "second task", "project": "A", "created": "2026-01-03T10:00:00.000+0000", "duedate": "2026-01-05"}},
        {"key": "B-1", "fields": {"summary": "beta bug", "project": "B", "created": "2026-01-04T10:00:00.000+0000", "duedate": "2026-01-06"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void likeWithoutWildcardsGoesToJqlAsEquality() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("A-1", "A-2"), column(st.executeQuery("SELECT Key FROM Issues WHERE ProjectKey LIKE 'A' ORDER BY Key"), "Key"));
            // (?s) lets the dot cross line breaks in a logged request. The pattern accepts the
            // project value with or without quotes and spaces around the operator. The search list
            // doubles as the failure message, so a failure shows what was actually sent.
            assertTrue(searches().stream().anyMatch(r -> r.matches("(?s).*jql=.*project\\s*=\\s*\"?A\"?.*")), searches().toString());
            jira.clearRequests();
            assertEquals(List.of("B-1"), column(st.executeQuery("SELECT Key FROM Issues WHERE NOT (ProjectKey LIKE 'A')"), "Key"));
            // The negated equality must reach the server as !=, so only B-1 comes back.
            assertTrue(searches().stream().anyMatch(r -> r.matches("(?s).*jql=.*project\\s*!=\\s*\"?A\"?.*")), searches().toString());
            jira.clearRequests();
            // a pattern with a wildcard stays a LIKE, which the search cannot send
            assertEquals(List.of("A-1", "A-2"), column(st.executeQuery("SELECT Key FROM Issues WHERE ProjectKey LIKE 'A%' ORDER BY Key"), "Key"));
            // [^&]* keeps the match inside the jql parameter's value. The right rows still come
            // back because the LIKE is evaluated after the read, not by the search.
            assertTrue(searches().stream().noneMatch(r -> r.matches("(?s).*jql=[^&]*project.*")), searches().toString());
        }
    }

    @Test
    void bitLiteralAgainstBooleanColumnIsSentAsBoolean() throws SQLException {
        // With AllowNormalizeBitAsBool=true, the 1 compared with the boolean IsDefault column
        // becomes true. The request check after the block shows it reached priority/search as
        // onlyDefault=true.
        try (Connection conn = connect("AllowNormalizeBitAsBool=true"); Statement st = conn.createStatement()) {
            assertEquals(List.of("Medium"), column(st.executeQuery("SELECT Name FROM IssuePriorities WHERE IsDefault = 1"), "Name"));
        }
        assertTrue(jira.requests().stream().anyMatch(r -> r.contains("priority/search?onlyDefault=true")), jira.requests().toString());
    }

    @Test
    void concatChainBecomesOneConcatOrCall() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT Key || '/' || ProjectKey || '/' || Summary, Key || NULL || 'x' AS n FROM Issues WHERE Key = 'A-1'")) {
            // The unaliased first column is labelled CONCAT_OR, which shows that the whole ||
            // chain became one call rather than nested pairs.
            assertEquals("CONCAT_OR", rs.getMetaData().getColumnLabel(1));
            assertTrue(rs.next());
            assertEquals("A-1/A/first bug", rs.getString(1));
            // Any NULL operand makes the whole chain null instead of being skipped.
            assertNull(rs.getString("n"));
        }
    }

    @Test
    void ifCallsRunAsCase() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // In Key order the rows are A-1, A-2, B-1, so the condition gives alpha, alpha, then
            // other.
            assertEquals(List.of("alpha", "alpha", "other"),
                    column(st.executeQuery("SELECT IF(ProjectKey = 'A', 'alpha', 'other') AS grp FROM Issues ORDER BY Key"), "grp"));
        }
    }

    @Test
    void dateColumnBoundsBecomeWholeDays() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // A <= bound on a date column is sent as < the next day, so every time on the bound's
            // day counts. The next line checks the shifted date in the jql.
            assertEquals(List.of("A-1", "A-2"), column(st.executeQuery("SELECT Key FROM Issues WHERE DueDate <= '2026-01-05' ORDER BY Key"), "Key"));
            assertTrue(searches().stream().anyMatch(r -> r.contains("jql=duedate < \"2026-01-06\"")), searches().toString());
            jira.clearRequests();
            // A > bound becomes >= the next day for the same reason, which leaves only B-1.
            assertEquals(List.of("B-1"), column(st.executeQuery("SELECT Key FROM Issues WHERE DueDate > '2026-01-05'"), "Key"));
            assertTrue(searches().stream().anyMatch(r -> r.contains("jql=duedate >= \"2026-01-06\"")), searches().toString());
        }
    }
}

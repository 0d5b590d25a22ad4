/*
 * Checks that ExecSP in a FROM clause runs a named procedure and hands its output rows to the rest
 * of the SELECT, which can filter and project them like any table. The single test connects with
 * an API token as the seeded user. It reads the current user through one procedure and changes an
 * issue's status through another. It confirms the change with an ordinary Issues query, then
 * checks the error raised for too many arguments.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

/** Engine handlers reached once registered: the table-valued function ExecSP in FROM. */
class EngineHandlersTest extends StandInTest {
    /**
     * One user, one project and one issue; the status change targets that issue's key.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee", "emailAddress": "ann@example.com"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "issues": [{"key": "A-1", "fields": {"summary": "first bug", "project": "A"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void execSpRunsTheProcedureAsATable() throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=APIToken;User=ann;APIToken=token1");
                 Statement st = conn.createStatement()) {
            try (ResultSet rs = st.executeQuery("SELECT DisplayName FROM ExecSP('GetCurrentUser') WHERE Active = true")) {
                assertTrue(rs.next());
                assertEquals("Ann Lee", rs.getString(1));
                assertFalse(rs.next());
            }
            // arguments after the name bind the procedure's inputs in their declared order (IssueId, IssueKey, TransitionId)
            try (ResultSet rs = st.executeQuery("SELECT Success FROM ExecSP('ChangeIssueStatus', NULL, 'A-1', '2')")) {
                assertTrue(rs.next());
                assertTrue(rs.getBoolean(1));
            }
            // Reading the issue back through Issues shows that the procedure changed the issue
            // itself, not just its own result row.
            try (ResultSet rs = st.executeQuery("SELECT StatusName FROM Issues WHERE Key = 'A-1'")) {
                assertTrue(rs.next());
                assertEquals("In Progress", rs.getString(1));
            }
            // Five arguments against a limit of four: the limit counts the procedure name plus its
            // three declared inputs.
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM ExecSP('ChangeIssueStatus', NULL, 'A-1', '2', 'x')"));
            // The assertion message carries the actual text, so a wording change shows up in the
            // failure.
            assertTrue(e.getMessage().contains("The table value function 'ChangeIssueStatus' should have no more than 4 parameters."), e.getMessage());
        }
    }
}

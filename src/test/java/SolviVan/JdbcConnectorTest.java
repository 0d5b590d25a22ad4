/*
 * Checks the JdbcConnector lifecycle: a connector never marked initialized gives a licence error
 * in place of a connection, while one marked initialized connects, lists table, column and
 * procedure metadata, runs a named-parameter update and can be closed and reopened. The first test
 * reads the update back over a separate DriverManager connection, so the change is seen outside
 * the connector that made it. The second test checks that disconnect closes the Context handed out
 * earlier and that the next connectStrict builds a new one.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The connector API for tools (JdbcConnector) against the stand-in Jira. */
class JdbcConnectorTest extends StandInTest {
    /**
     * One user, one project and the single issue A-1, whose summary the first test renames.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "issues": [{"key": "A-1", "fields": {"summary": "first bug", "project": "A"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void licenceRefusesThenTheConnectorWorksOnceInitialized() throws Exception {
        JdbcConnector refused = new JdbcConnector();
        // connect does not throw on refusal; the error is kept for getLastError. The connectStrict
        // call below throws for the same refusal.
        refused.connect(connectionString(""));
        assertNotNull(refused.getLastError());
        assertTrue(refused.getLastError().getMessage().contains("NOT LICENSED"), refused.getLastError().getMessage());
        assertNull(refused.getConnection());
        assertThrows(Exception.class, () -> refused.connectStrict(connectionString("")));

        JdbcConnector connector = new JdbcConnector();
        // This flag must be set before connecting, or the connection is refused as in the lines
        // above.
        connector.setInitialized(true);
        // Of the two names listed for CreateSchemaProcedures only GetCurrentUser exists, so
        // getProcedures later returns exactly one entry and the unknown name does not fail the
        // connect.
        connector.connectStrict(connectionString("Other=\"CreateSchemaProcedures=GetCurrentUser,NoSuchProcedure\""));
        try {
            // Each table row is an array with the table name at index 2 and its type at index 3.
            assertTrue(connector.getTables().stream().anyMatch(t -> t[2].equals("Issues") && t[3].equals("TABLE")));

            List<String[]> columns = connector.getColumns(null, null, "Issues");
            String[] id = columns.stream().filter(c -> c[0].equals("Id")).findFirst().orElseThrow();
            // Column rows hold the name at index 0, and the Id row must carry the string "true" at
            // index 3.
            assertEquals("true", id[3]);
            assertTrue(columns.stream().anyMatch(c -> c[0].equals("Summary")));
            // An unknown table gives an empty list rather than an exception.
            assertTrue(connector.getColumns(null, null, "NoSuchTable").isEmpty());

            List<HashMap<String, Object>[]> procedures = connector.getProcedures();
            assertEquals(1, procedures.size());
            assertEquals("GetCurrentUser", procedures.get(0)[0].get("ProcedureName"));

            ParameterList params = new ParameterList();
            params.add(new Parameter("s", "renamed"));
            // @s in the SQL is filled by name from the ParameterList.
            assertTrue(connector.executeUpdate("UPDATE Issues SET Summary = @s WHERE Key = 'A-1'", params));
            assertTrue(connector.resetSchemaCache());
            // the statement reads the named table, not its catalog
            connector.updateDescription("CData.JIRA.Issues", "Summary");
        } finally {
            // Runs even when an assertion fails, so the connection is closed and the settings
            // released in every case.
            connector.disconnect();
            connector.releaseSettings();
        }
        try (Connection conn = DriverManager.getConnection("jdbc:jira:" + connectionString(""));
                 Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT Summary FROM Issues WHERE Key = 'A-1'")) {
            assertTrue(rs.next());
            assertEquals("renamed", rs.getString(1));
        }
    }

    @Test
    void disconnectClosesTheConnectionAndConnectOpensANewOne() throws Exception {
        JdbcConnector connector = new JdbcConnector();
        connector.setInitialized(true);
        connector.connectStrict(connectionString(""));
        Context first = connector.getConnection();
        connector.disconnect();
        // first still refers to the old Context, so its state can be checked after disconnect.
        assertFalse(first.isOpen());
        connector.connectStrict(connectionString(""));
        assertTrue(connector.getConnection().isOpen());
        // Shows that connectStrict makes a new Context rather than reopening the closed one.
        assertNotSame(first, connector.getConnection());
        connector.releaseSettings();
    }
}

package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Logfile and Verbosity make the driver write its log. */
class LoggingTest extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "issues": [{"key": "A-1", "fields": {"summary": "first bug", "project": "A", "assignee": "ann"}},
                  {"key": "A-2", "fields": {"summary": "second task", "project": "A"}}]}
      """;

    Path logfile;

    @Override
    String seed() {
        return SEED;
    }

    @BeforeEach
    void placeLogfile() {
        logfile = dir.resolve("driver.log");
    }

    Connection connect(int verbosity) throws SQLException {
        return connect("Logfile=" + logfile + ";Verbosity=" + verbosity);
    }

    @Test
    void logsTheConnectionTheStatementWithItsParametersAndTheHttpRequests() throws Exception {
        try (Connection conn = connect(3); PreparedStatement ps = conn.prepareStatement("SELECT Key FROM Issues WHERE Key = ?")) {
            ps.setString(1, "A-1");
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
            }
        }
        String log = Files.readString(logfile);
        assertTrue(log.contains("Connecting: jdbc:jira:URL=" + jira.baseUrl()), log);
        assertTrue(log.contains("APIToken=*****"), log);
        assertTrue(log.contains("Executing query: [SELECT Key FROM Issues WHERE Key = ?]"), log);
        assertTrue(log.contains("Parameters: [1=A-1]"), log);
        assertTrue(log.matches("(?s).*\\[HTTP\\] Request: GET " + jira.baseUrl() + "/rest/api/\\d/search.*"), log);
        assertTrue(log.contains("[HTTP] Response: 200"), log);
        assertTrue(log.contains("Request header: Authorization: Basic *****"), log);
        assertTrue(log.contains("Query completed in "), log);
        assertFalse(log.contains("token1"), log);
    }

    @Test
    void verbosityOneLeavesTheHttpRequestsOut() throws Exception {
        try (Connection conn = connect(1); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT Key FROM Issues")) {
            assertTrue(rs.next());
        }
        String log = Files.readString(logfile);
        assertTrue(log.contains("Executing query: [SELECT Key FROM Issues]"), log);
        assertFalse(log.contains("[HTTP]"), log);
    }

    @Test
    void alterIsLoggedWithItsSecretsMasked() throws Exception {
        try (Connection conn = connect(1); Statement st = conn.createStatement()) {
            st.execute("ALTER USER bob IDENTIFIED BY 'secret1'");
            st.execute("ALTER DATABASE db DBURL = 'URL=http://host;User=u;Password=pw1', MODE = 'x'");
        }
        String log = Files.readString(logfile);
        assertTrue(log.contains("Executing query: [ALTER USER bob IDENTIFIED BY '*****']"), log);
        assertTrue(log.contains("DBURL = 'URL=http://host;User=u;Password=*****', MODE = 'x'"), log);
        assertFalse(log.contains("secret1") || log.contains("pw1"), log);
    }

    @Test
    void javasynclogWritesToTheJavaLogger() throws Exception {
        Logger logger = Logger.getLogger("LoggingTestTarget");
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) { records.add(r); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        logger.addHandler(handler);
        logger.setLevel(Level.ALL);
        logger.setUseParentHandlers(false);
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl()
                + ";AuthScheme=APIToken;User=ann;APIToken=token1;Logfile=JAVASYNCLOG://LoggingTestTarget;Verbosity=2;LogPrefix=[c1]");
                 Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT Key FROM Issues")) {
            assertTrue(rs.next());
        } finally {
            logger.removeHandler(handler);
        }
        assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.INFO
                && r.getMessage().equals("[c1] [Query] Executing query: [SELECT Key FROM Issues] (instance=1, new_query=true)")), records.toString());
        assertTrue(records.stream().anyMatch(r -> r.getLevel() == Level.CONFIG && r.getMessage().startsWith("[c1] [HTTP] Request: GET ")));
    }
}

package SolviVan;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import stubs.jira.JiraStandIn;

/** Common fixture of the tests that run against the Jira stand-in: seeded start/stop as user ann, connections, helpers. */
abstract class StandInTest {
    /** The per-test temporary directory the seed is written to. */
    Path dir;
    JiraStandIn jira;

    /** The JSON seed the stand-in starts with. */
    abstract String seed();

    @BeforeEach
    void start(@TempDir Path dir) throws Exception {
        this.dir = dir;
        Path seed = dir.resolve("seed.json");
        Files.writeString(seed, seed());
        jira = JiraStandIn.start(0, seed);
        jira.setCredentials("ann", "token1");
    }

    @AfterEach
    void stop() {
        jira.stop();
    }

    /** The connection string (without the jdbc:jira: prefix) for ann, followed by extra properties. */
    String connectionString(String extra) {
        return "URL=" + jira.baseUrl() + ";AuthScheme=APIToken;User=ann;APIToken=token1;" + extra;
    }

    Connection connect(String extra) throws SQLException {
        return DriverManager.getConnection("jdbc:jira:" + connectionString(extra));
    }

    static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) values.add(rs.getString(name));
        return values;
    }

    /** The requests the stand-in received whose line contains part. */
    List<String> requests(String part) {
        return jira.requests().stream().filter(r -> r.contains(part)).toList();
    }

    /** The search requests the stand-in received. */
    List<String> searches() {
        return requests("/search");
    }
}

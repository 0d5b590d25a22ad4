package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.jira.JiraStandIn;

/** The rewrite stage's rewriters of the second group, seen in the requests and results of queries. */
class Rewrite2Test {
  static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "one", "project": "A", "duedate": "2026-01-04"}},
        {"key": "A-2", "fields": {"summary": "two", "project": "A", "duedate": "2026-01-05"}},
        {"key": "A-3", "fields": {"summary": "three", "project": "A", "duedate": "2026-01-06"}}]}
      """;

  JiraStandIn jira;

  @BeforeEach
  void start(@TempDir Path dir) throws Exception {
    Path seed = dir.resolve("seed.json");
    Files.writeString(seed, SEED);
    jira = JiraStandIn.start(0, seed);
    jira.setCredentials("ann", "token1");
  }

  @AfterEach
  void stop() {
    jira.stop();
  }

  Connection connect() throws SQLException {
    return DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=APIToken;User=ann;APIToken=token1;");
  }

  static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> values = new ArrayList<>();
    while (rs.next()) values.add(rs.getString(name));
    return values;
  }

  List<String> searches() {
    return jira.requests().stream().filter(r -> r.contains("/search")).toList();
  }

  @Test
  void dateColumnBoundsBecomeWholeDays() throws SQLException {
    try (Connection conn = connect(); Statement st = conn.createStatement()) {
      assertEquals(List.of("A-1", "A-2"), column(st.executeQuery("SELECT Key FROM Issues WHERE DueDate <= '2026-01-05' ORDER BY Key"), "Key"));
      assertTrue(searches().stream().anyMatch(r -> r.contains("jql=duedate < \"2026-01-06\"")), searches().toString());
      jira.clearRequests();
      assertEquals(List.of("A-3"), column(st.executeQuery("SELECT Key FROM Issues WHERE DueDate > '2026-01-05'"), "Key"));
      assertTrue(searches().stream().anyMatch(r -> r.contains("jql=duedate >= \"2026-01-06\"")), searches().toString());
    }
  }
}

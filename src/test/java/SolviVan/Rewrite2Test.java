package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rewrite stage's rewriters of the second group, seen in the requests and results of queries. */
class Rewrite2Test extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "one", "project": "A", "duedate": "2026-01-04"}},
        {"key": "A-2", "fields": {"summary": "two", "project": "A", "duedate": "2026-01-05"}},
        {"key": "A-3", "fields": {"summary": "three", "project": "A", "duedate": "2026-01-06"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    Connection connect() throws SQLException {
        return connect("");
    }

    List<String> searches() {
        return requests("/search");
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

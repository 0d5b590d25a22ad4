package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Child tables read without their parent's key: once per key of the parent (JiraDataSourceAdapter's join definitions). */
class JoinsTest extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "ann"}],
       "issues": [{"key": "A-1", "fields": {"summary": "first bug", "project": "A"}},
                  {"key": "B-1", "fields": {"summary": "beta bug", "project": "B"}}],
       "boards": [{"id": 1, "name": "Alpha board", "type": "scrum", "project": "A"},
                  {"id": 2, "name": "Beta board", "type": "scrum", "project": "B"}],
       "sprints": [{"id": 1, "name": "Sprint 1", "state": "closed", "boardId": 1},
                   {"id": 2, "name": "Sprint 2", "state": "active", "boardId": 1},
                   {"id": 3, "name": "Beta sprint", "state": "future", "boardId": 2, "issues": ["A-1", "B-1"]}],
       "versions": [{"project": "A", "name": "1.0"}, {"project": "B", "name": "9.0"}, {"project": "B", "name": "9.1"}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    Connection connect() throws SQLException {
        return connect("");
    }

    static List<String> rows(ResultSet rs, String... names) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (String name : names) row.append(row.length() == 0 ? "" : ":").append(rs.getString(name));
            values.add(row.toString());
        }
        return values;
    }

    @Test
    void readsTheSprintsOfEveryBoard() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(List.of("1:1:Sprint 1", "1:2:Sprint 2", "2:3:Beta sprint"),
                    rows(st.executeQuery("SELECT BoardId, Id, Name FROM Sprints"), "BoardId", "Id", "Name"));
            assertEquals(List.of("Sprint 2"), rows(st.executeQuery("SELECT * FROM Sprints WHERE State = 'active'"), "Name"));
            // two levels: the sprints' ids come from every board's sprints
            assertEquals(List.of("3:A-1", "3:B-1"), rows(st.executeQuery("SELECT SprintId, Key FROM SprintIssues"), "SprintId", "Key"));
        }
        assertTrue(jira.requests().stream().anyMatch(r -> r.startsWith("GET /rest/agile/1.0/board/2/sprint")), jira.requests().toString());
    }

    @Test
    void readsTheVersionsOfEveryProject() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            List<String> projects = rows(st.executeQuery("SELECT Id FROM Projects ORDER BY Key"), "Id");
            assertEquals(List.of(projects.get(0) + ":1.0", projects.get(1) + ":9.0", projects.get(1) + ":9.1"),
                    rows(st.executeQuery("SELECT ProjectId, Name FROM ProjectVersions"), "ProjectId", "Name"));
        }
    }
}

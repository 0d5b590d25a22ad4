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
                  {"id": 2, "name": "Beta board", "type": "scrum", "project": "B"},
                  {"id": 3, "name": "Flow board", "type": "kanban", "project": "B"}],
       "sprints": [{"id": 1, "name": "Sprint 1", "state": "closed", "boardId": 1},
                   {"id": 2, "name": "Sprint 2", "state": "active", "boardId": 1},
                   {"id": 3, "name": "Beta sprint", "state": "future", "boardId": 2, "issues": ["A-1", "B-1"]}],
       "versions": [{"project": "A", "name": "1.0"}, {"project": "B", "name": "9.0"}, {"project": "B", "name": "9.1"}],
       "permissionSchemes": [{"id": "0", "name": "Default", "permissions": [{"permission": "BROWSE_PROJECTS", "holder": {"type": "anyone"}}]}],
       "workflows": [{"name": "Full", "statuses": ["To Do", "Done"]}, {"name": "Simple", "statuses": ["To Do", "Done"]}],
       "roles": [{"id": "10002", "name": "Administrators", "actors": []}, {"id": "10003", "name": "Developers", "actors": []}],
       "roleActors": [{"project": "A", "role": "Developers", "actors": ["ann"]}, {"project": "B", "role": "Developers", "actors": ["ann"]}]}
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
            // the kanban board answers "does not support sprints" and is skipped
            assertEquals(List.of("1:1:Sprint 1", "1:2:Sprint 2", "2:3:Beta sprint"),
                    rows(st.executeQuery("SELECT BoardId, Id, Name FROM Sprints"), "BoardId", "Id", "Name"));
            assertEquals(3, rows(st.executeQuery("SELECT * FROM BoardSprints"), "Id").size());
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

    @Test
    void readsOnlyTheParentsTheWhereNames() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(List.of("A:10003:Ann Lee"),
                    rows(st.executeQuery("SELECT * FROM ProjectRoleActors WHERE ProjectKey = 'A'"), "ProjectKey", "RoleId", "DisplayName"));
        }
        assertEquals(List.of(), requests("/project/B"), jira.requests().toString());
    }

    @Test
    void readsHistoricalWorkflowsAndMyPermissionsThroughTheirParents() throws SQLException {
        try (Connection conn = connect(); Statement st = conn.createStatement()) {
            assertEquals(List.of("1", "1"), rows(st.executeQuery("SELECT * FROM HistoricalWorkflows"), "WorkflowVersion"));
            assertEquals(2, requests("POST /rest/api/2/workflow/history/list").size(), jira.requests().toString());
            List<String> all = rows(st.executeQuery("SELECT Key, HavePermission FROM MyPermissions"), "Key", "HavePermission");
            assertTrue(all.contains("BROWSE_PROJECTS:true") && all.size() > 10, all.toString());
            jira.clearRequests();
            assertEquals(List.of("BROWSE_PROJECTS", "CREATE_ISSUES"),
                    rows(st.executeQuery("SELECT Key FROM MyPermissions WHERE Key IN ('BROWSE_PROJECTS', 'CREATE_ISSUES')"), "Key"));
            assertEquals(List.of("GET /rest/api/2/mypermissions?permissions=BROWSE_PROJECTS,CREATE_ISSUES"), requests("mypermissions"));
            assertEquals(List.of("BROWSE_PROJECTS", "CREATE_ISSUES"),
                    rows(st.executeQuery("SELECT Key FROM MyPermissions WHERE Key = 'BROWSE_PROJECTS' OR Key = 'CREATE_ISSUES'"), "Key"));
        }
    }
}

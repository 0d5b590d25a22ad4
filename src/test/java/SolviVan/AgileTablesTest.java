package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The agile tables (boards, sprints, epics and their issues), read over /rest/agile/1.0 and /rest/software/1.0 from the stand-in Jira. */
class AgileTablesTest extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "ann"}],
       "filters": [{"id": "10100", "name": "Alpha and Beta", "jql": "project in (A, B)"}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "first bug", "project": "A", "assignee": "ann"}},
        {"key": "A-2", "fields": {"summary": "second task", "project": "A", "issuetype": "Task"}},
        {"key": "A-3", "fields": {"summary": "big epic", "project": "A", "issuetype": "Epic"}},
        {"key": "A-4", "fields": {"summary": "fourth bug", "project": "A", "assignee": "ann"}},
        {"key": "B-1", "fields": {"summary": "beta bug", "project": "B"}}],
       "boards": [{"id": 1, "name": "Alpha board", "type": "scrum", "project": "A"},
                  {"id": 2, "name": "Beta board", "type": "kanban", "project": "B"},
                  {"id": 3, "name": "All board", "type": "scrum", "project": "A", "filterId": "10100"}],
       "sprints": [{"id": 1, "name": "Sprint 1", "state": "closed", "boardId": 1, "startDate": "2026-01-01T09:00:00.000Z",
                    "endDate": "2026-01-14T17:00:00.000Z", "completeDate": "2026-01-14T17:00:00.000Z", "issues": ["A-1"]},
                   {"id": 2, "name": "Sprint 2", "state": "active", "boardId": 1, "goal": "ship", "issues": ["A-2", "A-4"]}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void readsBoardsPageByPageOrById() throws SQLException {
        try (Connection conn = connect("Pagesize=2"); Statement st = conn.createStatement()) {
            assertEquals(List.of("Alpha board", "Beta board", "All board"), column(st.executeQuery("SELECT Name FROM Boards"), "Name"));
            assertEquals(2, requests("/rest/agile/1.0/board?").size(), jira.requests().toString());
            assertEquals(List.of("1", "3"), column(st.executeQuery("SELECT Id FROM Boards WHERE ProjectKeyOrId = 'A'"), "Id"));
            assertTrue(requests("projectKeyOrId=A").size() > 0, jira.requests().toString());
            ResultSet rs = st.executeQuery("SELECT Name, Type, ProjectKey FROM Boards WHERE Id = 2");
            assertTrue(rs.next());
            assertEquals("Beta board", rs.getString("Name"));
            assertEquals("kanban", rs.getString("Type"));
            assertEquals("B", rs.getString("ProjectKey"));
            assertFalse(rs.next());
        }
        assertEquals(1, requests("GET /rest/agile/1.0/board/2").size(), jira.requests().toString());
    }

    @Test
    void fillsTheBoardOrSprintIdIntoThePath() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT BoardId, Name, State, Goal, StartDate FROM BoardSprints WHERE BoardId = 1");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("BoardId"));
            assertEquals("Sprint 1", rs.getString("Name"));
            assertEquals("closed", rs.getString("State"));
            assertNotNull(rs.getTimestamp("StartDate"));
            assertTrue(rs.next());
            assertEquals("ship", rs.getString("Goal"));
            assertFalse(rs.next());
            // Sprints and Epics read the board's page of values, and Sprints one sprint by its id
            assertEquals(List.of("1", "2"), column(st.executeQuery("SELECT Id FROM Sprints WHERE BoardId = 1"), "Id"));
            assertEquals(List.of("Sprint 2"), column(st.executeQuery("SELECT Name FROM Sprints WHERE Id = 2"), "Name"));
            assertEquals(List.of("A-3"), column(st.executeQuery("SELECT Key FROM Epics WHERE BoardId = 1"), "Key"));
            rs = st.executeQuery("SELECT LocationKey, ColumnConfigColumns FROM BoardConfiguration WHERE BoardId = 1");
            assertTrue(rs.next());
            assertEquals("A", rs.getString("LocationKey"));
            assertTrue(rs.getString("ColumnConfigColumns").contains("In Progress"), rs.getString("ColumnConfigColumns"));
        }
        List<String> paths = jira.requests().stream().filter(r -> r.startsWith("GET /rest/agile")).map(r -> r.replaceAll("\\?.*", "")).toList();
        assertEquals(List.of("GET /rest/agile/1.0/board/1/sprint", "GET /rest/agile/1.0/board/1/sprint", "GET /rest/agile/1.0/sprint/2",
                "GET /rest/agile/1.0/board/1/epic", "GET /rest/agile/1.0/board/1/configuration"), paths);
    }

    @Test
    void readsBoardAndSprintIssuesWithJql() throws SQLException {
        try (Connection conn = connect("Pagesize=2"); Statement st = conn.createStatement()) {
            // the board's filter selects both projects; its pages follow nextPageToken
            ResultSet rs = st.executeQuery("SELECT Key, SprintName, BoardId FROM BoardIssues WHERE BoardId = 3");
            List<String> keys = new ArrayList<>();
            while (rs.next()) {
                keys.add(rs.getString("Key") + ":" + rs.getString("SprintName"));
                assertEquals(3, rs.getInt("BoardId"));
            }
            assertEquals(List.of("A-1:null", "A-2:Sprint 2", "A-3:null", "A-4:Sprint 2", "B-1:null"), keys);
            assertEquals(3, requests("/rest/software/1.0/board/3/issue").size(), jira.requests().toString());
            assertTrue(requests("nextPageToken=").size() == 2, jira.requests().toString());
            jira.clearRequests();
            assertEquals(List.of("A-4"), column(st.executeQuery("SELECT Key FROM SprintIssues WHERE SprintId = 2 AND AssigneeAccountId = 'u1'"), "Key"));
            assertTrue(requests("/sprint/2/issue?jql=assignee").size() == 1, jira.requests().toString());
        }
    }

    @Test
    void createsUpdatesAndDeletesSprintsAndBoards() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(1, st.executeUpdate("INSERT INTO Sprints (Name, BoardId, State, Goal) VALUES ('Sprint 3', 1, 'active', 'more')"));
            String post = requests("POST /rest/agile/1.0/sprint").get(0);
            assertTrue(post.contains("\"originBoardId\"") && !post.contains("\"state\""), post);
            ResultSet rs = st.executeQuery("SELECT State, Goal FROM Sprints WHERE Id = 3");
            assertTrue(rs.next());
            assertEquals("future", rs.getString("State"));
            assertEquals("more", rs.getString("Goal"));
            assertEquals(1, st.executeUpdate("UPDATE Sprints SET State = 'active' WHERE Id = 3"));
            assertEquals(1, requests("POST /rest/agile/1.0/sprint/3").size(), jira.requests().toString());
            assertEquals(List.of("active"), column(st.executeQuery("SELECT State FROM Sprints WHERE Id = 3"), "State"));
            assertThrows(SQLException.class, () -> st.executeUpdate("INSERT INTO Sprints (Name, BoardId, OriginBoardId) VALUES ('x', 1, 1)"));
            assertEquals(1, st.executeUpdate("DELETE FROM Sprints WHERE Id = 1"));
            assertEquals(List.of("2", "3"), column(st.executeQuery("SELECT Id FROM Sprints WHERE BoardId = 1"), "Id"));

            assertEquals(1, st.executeUpdate("INSERT INTO Boards (Name, Type, FilterId, ProjectKeyOrId) VALUES ('New board', 'kanban', 10100, 'B')"));
            assertTrue(requests("POST /rest/agile/1.0/board").get(0).matches("(?s).*\"location\".*\"type\" *: *\"project\".*"), jira.requests().toString());
            assertEquals(List.of("New board"), column(st.executeQuery("SELECT Name FROM Boards WHERE ProjectKeyOrId = 'B' AND Type = 'kanban' AND Id = 4"), "Name"));
            assertEquals(1, st.executeUpdate("DELETE FROM Boards WHERE Id = 4"));
            assertEquals(List.of("1", "2", "3"), column(st.executeQuery("SELECT Id FROM Boards"), "Id"));
        }
    }
}

/*
 * Runs SELECT over the seeded issues and checks both the rows returned and the search requests
 * recorded by the test server, read through searches(). Connection properties such as page size,
 * time zone, custom fields and auth scheme are set through the connect argument or a raw
 * DriverManager URL. Several tests count searches to show which WHERE conditions go to the server
 * as JQL and which are applied after reading, and how that decides whether LIMIT can stop the
 * paging early.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

/** SELECT from Jira tables, read over REST from the stand-in Jira. */
class JiraProviderTest extends StandInTest {
    /**
     * Five issues across projects A and B, each created on a different day; only A-1 has custom
     * field values, Team "red" and Points 2.5.
     */
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}, {"accountId": "u2", "name": "bob", "displayName": "Bob Ray"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "bob"}],
       "fields": [{"id": "customfield_10010", "name": "Team", "schema": {"type": "string"}}, {"id": "customfield_10011", "name": "Points", "schema": {"type": "number"}}],
       "issues": [
        {"key": "A-1", "fields": {"summary": "first bug", "project": "A", "assignee": "ann", "created": "2026-01-01T10:00:00.000+0000", "customfield_10010": "red", "customfield_10011": 2.5}},
        {"key": "A-2", "fields": {"summary": "second task", "project": "A", "assignee": "bob", "created": "2026-01-03T10:00:00.000+0000"}},
        {"key": "A-3", "fields": {"summary": "third bug", "project": "A", "assignee": "ann", "created": "2026-01-02T10:00:00.000+0000"}},
        {"key": "B-1", "fields": {"summary": "beta bug", "project": "B", "assignee": "bob", "created": "2026-01-04T10:00:00.000+0000"}},
        {"key": "B-2", "fields": {"summary": "beta task", "project": "B", "created": "2026-01-05T10:00:00.000+0000"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void selectsIssuesThroughDriverManager() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT Key, Summary, ProjectKey FROM Issues WHERE Key = 'A-1'")) {
            assertTrue(rs.next());
            assertEquals("first bug", rs.getString("Summary"));
            assertEquals("A", rs.getString(3));
            assertFalse(rs.next());
        }
    }

    @Test
    void readsEveryPage() throws SQLException {
        try (Connection conn = connect("Pagesize=2"); Statement st = conn.createStatement()) {
            // Five issues at two per page need at least three searches, for pages of 2, 2 and 1.
            assertEquals(List.of("A-1", "A-2", "A-3", "B-1", "B-2"), column(st.executeQuery("SELECT Key FROM Issues ORDER BY Key"), "Key"));
        }
        assertTrue(searches().size() >= 3, searches().toString());
    }

    @Test
    void pushesProjectKeyDownAndFiltersTheRest() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // ProjectKey can go into the JQL, while the assignee's display name is matched after
            // reading, leaving A-1 and A-3.
            ResultSet rs = st.executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'A' AND AssigneeDisplayName = 'Ann Lee' ORDER BY Key");
            assertEquals(List.of("A-1", "A-3"), column(rs, "Key"));
            // issue ids compare as numbers across projects, also a bound no issue has
            assertEquals(List.of("A-3", "B-1"), column(st.executeQuery("SELECT Key FROM Issues WHERE Id > 10001 AND Id <= 10003"), "Key"));
            assertEquals(List.of("A-1", "A-2"), column(st.executeQuery("SELECT Key FROM Issues WHERE Id > 9000 AND Id < 10002"), "Key"));
            assertTrue(searches().stream().anyMatch(r -> r.contains("id > 10001 AND id <= 10003")), searches().toString());
        }
        // The regex accepts project = A with or without quotes and spaces.
        assertTrue(searches().stream().anyMatch(r -> r.matches("(?s).*jql=.*project\\s*=\\s*\"?A\"?.*")), searches().toString());
    }

    @Test
    void readsTheColumnsTheQueryUsesOutsideItsSelectList() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // ProjectKey is read for the GROUP BY although only the count is selected: A has 3
            // issues and B has 2.
            assertEquals(List.of("3", "2"), column(st.executeQuery("SELECT COUNT(*) AS N FROM Issues GROUP BY ProjectKey ORDER BY N DESC"), "N"));
            // The CASE needs ProjectKey as well, although only Key is selected.
            assertEquals(List.of("B-1", "B-2"), column(st.executeQuery(
                    "SELECT Key FROM Issues WHERE CASE WHEN ProjectKey = 'B' THEN 1 ELSE 0 END = 1 ORDER BY Key"), "Key"));
        }
    }

    @Test
    void ordersAndLimits() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            // By Created descending, B-2 (the 5th) and B-1 (the 4th) come first.
            assertEquals(List.of("B-2", "B-1"), column(st.executeQuery("SELECT Key FROM Issues ORDER BY Created DESC LIMIT 2"), "Key"));
        }
    }

    @Test
    void limitEndsThePagingOnlyWhenTheServerAppliesTheWhere() throws SQLException {
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            // ProjectKey goes to the server, so its first page already satisfies LIMIT 1 and only
            // one search is made.
            assertEquals(List.of("A-1"), column(st.executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'A' LIMIT 1"), "Key"));
            assertEquals(1, searches().size(), searches().toString());
            jira.clearRequests();
            assertEquals(List.of("A-3"), column(st.executeQuery("SELECT Key FROM Issues WHERE Summary = 'third bug' LIMIT 1"), "Key"));
            // Summary is matched after reading, so with one issue per page all 5 issues are
            // fetched, one search each, although A-3 is the first match.
            assertEquals(5, searches().size(), searches().toString());
        }
    }

    @Test
    void limitGoesOnReadingWhenNoConditionOfTheWhereIsSent() throws SQLException {
        try (Connection conn = connect("Pagesize=1"); Statement st = conn.createStatement()) {
            // No condition here is sent, so reading goes on past A-1 and A-2 until A-3 matches.
            assertEquals(List.of("A-3"), column(st.executeQuery(
                    "SELECT Key FROM Issues WHERE CASE WHEN Summary = 'third bug' THEN 1 ELSE 0 END = 1 LIMIT 1"), "Key"));
        }
    }

    @Test
    void boundDateIsSentAsTheSameDayWhateverTheJiraTimezone() throws SQLException {
        // the user's zone lies west of the driver's, so local midnight falls on the day before there
        try (Connection conn = connect("Timezone=Etc/GMT+12"); Statement st = conn.createStatement();
                 PreparedStatement ps = conn.prepareStatement("SELECT Key FROM Issues WHERE DueDate = ?")) {
            assertEquals(1, st.executeUpdate("UPDATE Issues SET DueDate = '2026-01-05' WHERE Key = 'A-1'"));
            // Date.valueOf gives midnight of that day in the JVM's zone; the match on A-1 shows
            // the 5th is sent as the date, not shifted by the Jira zone.
            ps.setDate(1, java.sql.Date.valueOf("2026-01-05"));
            assertEquals(List.of("A-1"), column(ps.executeQuery(), "Key"));
        }
    }

    @Test
    void readsCustomFieldColumns() throws SQLException {
        // With custom fields on, customfield_10010 shows up as a column named after its field,
        // Team.
        try (Connection conn = connect("IncludeCustomFields=true"); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT * FROM Issues WHERE Key = 'A-1'")) {
            assertTrue(rs.next());
            assertEquals("red", rs.getString("Team"));
        }
    }

    @Test
    void computesWithTheTypesOfColumnsAggregatesAndCasts() throws SQLException {
        try (Connection conn = connect("IncludeCustomFields=true"); Statement st = conn.createStatement()) {
            // + adds the numeric Id but concatenates strings; Points is a number field, so 2.5 × 2
            // = 5.0, and the cast gives 12.5 + 1 = 13.5.
            ResultSet rs = st.executeQuery("SELECT Id, Id + Id, Key + ': ' + Summary, Points * 2, CAST('12.5' AS DOUBLE) + 1 FROM Issues WHERE Key = 'A-1'");
            assertTrue(rs.next());
            assertEquals(2 * rs.getLong(1), rs.getLong(2));
            assertEquals("A-1: first bug", rs.getString(3));
            assertEquals(5.0, rs.getDouble(4));
            assertEquals(13.5, rs.getDouble(5));
            List<String> ids = column(st.executeQuery("SELECT Id FROM Issues ORDER BY Id"), "Id");
            rs = st.executeQuery("SELECT MAX(Id) - MIN(Id) FROM Issues");
            assertTrue(rs.next());
            // The ids are sorted by Id, so the last minus the first must equal MAX(Id) - MIN(Id).
            assertEquals(Long.parseLong(ids.get(4)) - Long.parseLong(ids.get(0)), rs.getLong(1));
        }
    }

    @Test
    void authenticatesPerAuthScheme() throws SQLException {
        // The URL ends in ';' so each auth string can be appended as further properties.
        String base = "jdbc:jira:URL=" + jira.baseUrl() + ";";
        // The same token is accepted under each of these three schemes.
        for (String auth : new String[] {"AuthScheme=PAT;PAT=token1", "AuthScheme=OAuth;OAuthAccessToken=token1", "AuthScheme=Basic;User=ann;Password=token1"}) {
            try (Connection conn = DriverManager.getConnection(base + auth); Statement st = conn.createStatement()) {
                assertEquals(List.of("A-1"), column(st.executeQuery("SELECT Key FROM Issues WHERE Key = 'A-1'"), "Key"), auth);
            }
        }
        try (Connection conn = DriverManager.getConnection(base + "AuthScheme=Anonymous"); Statement st = conn.createStatement()) {
            // The anonymous connection opens, but the query against Issues fails.
            assertThrows(SQLException.class, () -> st.executeQuery("SELECT Key FROM Issues"));
        }
    }

    @Test
    void wrongCredentialsFail() throws SQLException {
        try (Connection conn = DriverManager.getConnection("jdbc:jira:URL=" + jira.baseUrl() + ";AuthScheme=APIToken;User=ann;APIToken=wrong");
                 Statement st = conn.createStatement()) {
            SQLException e = assertThrows(SQLException.class, () -> st.executeQuery("SELECT Key FROM Issues"));
            // A wrong APIToken gives this authorization message on the first query.
            assertTrue(e.getMessage().contains("You are not authorized for this operation."), e.getMessage());
        }
    }

    @Test
    void retriesARateLimitedAnswerAfterTheDelay() throws SQLException {
        jira.setRateLimit(1, 1);
        long start = System.nanoTime();
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("A-1", "A-2", "A-3", "B-1", "B-2"), column(st.executeQuery("SELECT Key FROM Issues ORDER BY Key"), "Key"));
        }
        // More than 0.5 s (500,000,000 ns) must pass, which shows the limited answer was retried
        // after its delay rather than failing.
        assertTrue(System.nanoTime() - start > 500_000_000L);
    }
}

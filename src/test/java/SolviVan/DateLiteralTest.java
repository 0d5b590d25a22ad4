package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Date literals (L_TODAY, L_THIS_WEEK, L_LAST_N_DAYS(n), ...) in a WHERE on Issues. */
class DateLiteralTest extends StandInTest {
    static final LocalDate TODAY = LocalDate.now();
    /** Days before today each issue was created, at noon: D-0 today, D-1 yesterday, ... */
    static final int[] DAYS_AGO = {0, 1, 2, 10};

    static String created(int daysAgo) {
        return TODAY.minusDays(daysAgo).atTime(12, 0).atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
    }

    @Override
    String seed() {
        StringBuilder issues = new StringBuilder();
        for (int days : DAYS_AGO) {
            issues.append(issues.length() == 0 ? "" : ",").append("{\"key\": \"D-").append(days)
                    .append("\", \"fields\": {\"summary\": \"s\", \"project\": \"D\", \"created\": \"").append(created(days)).append("\"}}");
        }
        return "{\"users\": [{\"accountId\": \"u1\", \"name\": \"ann\", \"displayName\": \"Ann Lee\"}],"
                + " \"projects\": [{\"key\": \"D\", \"name\": \"Dates\", \"lead\": \"ann\"}], \"issues\": [" + issues + "]}";
    }

    List<String> keys(String where) throws SQLException {
        try (Connection conn = connect("");
                 Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT Key FROM Issues WHERE " + where + " ORDER BY Key")) {
            List<String> values = new ArrayList<>();
            while (rs.next()) values.add(rs.getString(1));
            return values;
        }
    }

    @Test
    void fixedPeriodsFilterByTheirRange() throws SQLException {
        assertEquals(List.of("D-0"), keys("Created = L_TODAY"));
        assertEquals(List.of("D-1"), keys("Created = l_yesterday"));
        assertEquals(List.of("D-1", "D-10", "D-2"), keys("Created <> L_TODAY"));
        assertEquals(List.of("D-1", "D-10", "D-2"), keys("Created < L_TODAY"));
        // weeks start on Sunday
        LocalDate weekStart = TODAY.minusDays(TODAY.getDayOfWeek().getValue() % 7);
        List<String> thisWeek = new ArrayList<>();
        for (String key : List.of("D-0", "D-1", "D-10", "D-2")) {
            if (!TODAY.minusDays(Integer.parseInt(key.substring(2))).isBefore(weekStart)) thisWeek.add(key);
        }
        assertEquals(thisWeek, keys("Created = L_THIS_WEEK"));
        assertEquals(List.of(), keys("Created = L_NEXT_YEAR"));
    }

    @Test
    void nFormsTakeTheirCount() throws SQLException {
        // the last n days end at midnight today
        assertEquals(List.of("D-1", "D-2"), keys("Created = L_LAST_N_DAYS(3)"));
        assertEquals(List.of("D-1", "D-10", "D-2"), keys("Created = L_LAST_N_DAYS(30)"));
        // without a count the literal holds no days, whatever count an earlier statement gave
        assertEquals(List.of(), keys("Created = L_LAST_N_DAYS"));
    }

    @Test
    void aBadCountIsAnError() {
        SQLException e = assertThrows(SQLException.class, () -> keys("Created = L_LAST_N_DAYS(0)"));
        assertTrue(e.getMessage().contains("Invalid parameter in literal 'L_LAST_N_DAYS'"), e.getMessage());
    }
}

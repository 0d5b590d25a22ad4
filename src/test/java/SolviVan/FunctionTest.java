/*
 * Calls the built-in SQL functions through one shared connection and statement. value() wraps each
 * expression in a SELECT and returns the first column as text, so each check compares rendered
 * strings. error() returns the message of a call that must fail. The groups cover numeric, string,
 * date, cast and JSON functions, the types date functions return, and the wording of
 * argument-count and unknown-function errors.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The function classes, called from SQL through the engine. */
class FunctionTest {
    static Connection conn;
    static Statement stmt;

    @BeforeAll
    static void open() throws SQLException {
        // No table is read, so the address only has to be accepted as a connection URL.
        conn = DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1");
        stmt = conn.createStatement();
    }

    @AfterAll
    static void close() throws SQLException {
        conn.close();
    }

    /**
     * Builds "SELECT " plus the expression, requires a row and returns column 1 via getString,
     * which gives null for SQL NULL.
     */
    static String value(String expression) throws SQLException {
        try (ResultSet rows = stmt.executeQuery("SELECT " + expression)) {
            assertTrue(rows.next());
            return rows.getString(1);
        }
    }

    /**
     * Runs value() and expects an SQLException, returning its message.
     */
    static String error(String expression) {
        return assertThrows(SQLException.class, () -> value(expression)).getMessage();
    }

    @Test
    void numericFunctions() throws SQLException {
        assertEquals("0.0", value("ACOS(1)"));
        // An argument outside the domain of ACOS gives NULL instead of an error.
        assertNull(value("ACOS(2)"));
        assertEquals("3.0", value("LOG10(1000)"));
        assertEquals("2", value("FLOOR(2.7)"));
        assertEquals("-5", value("NEGATE(5)"));
        // Parsing the text back to a double keeps the full precision of the constant.
        assertEquals(Math.PI, Double.parseDouble(value("PI() * 1")));
        // EXPR evaluates an expression held in a string, with normal precedence: 1 + 2 * 3 is 7.
        assertEquals("7", value("EXPR('1+2*3')"));
        assertEquals("5", value("ISNULL(NULL, 5)"));
    }

    @Test
    void stringFunctions() throws SQLException {
        assertEquals("abc", value("LOWER('ABC')"));
        assertEquals("4", value("CHAR_LENGTH('abcd')"));
        // The match ignores case, and the boolean results come back as 1 or 0.
        assertEquals("1", value("CONTAINS('abc', 'B')"));
        assertEquals("1", value("STARTSWITH('abc', 'a')"));
        assertEquals("1", value("ENDSWITH('abc', 'c')"));
        // The argument orders differ: LOCATE takes the text to find first, POSITION takes it
        // second; both count from 1.
        assertEquals("2", value("LOCATE('b', 'abc')"));
        assertEquals("2", value("POSITION('abc', 'b')"));
        assertEquals("[a]", value("QUOTENAME('a')"));
        assertEquals("A", value("NCHAR(65)"));
        // Each character becomes two hex digits, so two characters give four.
        assertEquals("6162", value("HEX('ab')"));
        // The hash comes back as upper-case hex, two digits per byte.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", value("HASHBYTES('MD5', 'abc')"));
    }

    @Test
    void dateFunctions() throws SQLException {
        // Adding days past a month end rolls into the next month, and 'qq' counts quarters, so 2
        // adds six months.
        assertTrue(value("DATEADD('day', 2, '2024-01-31')").startsWith("2024-02-02"));
        assertTrue(value("DATEADD('qq', 2, '2024-01-31')").startsWith("2024-07-31"));
        // The seventh argument is milliseconds, rendered with three digits as .006.
        assertEquals("2024-01-02 03:04:05.006", value("DATETIMEFROMPARTS(2024, 1, 2, 3, 4, 5, 6)"));
        assertEquals("17", value("DAY('2024-05-17')"));
        assertEquals("17", value("DAYOFMONTH('2024-05-17')"));
        assertEquals("13", value("HOUR('2024-01-01 13:14:15')"));
        assertTrue(value("EOMONTH('2024-02-10')").startsWith("2024-02-29"));
        assertTrue(value("LDMONTH('2024-02-10')").startsWith("2024-02-29"));
        assertTrue(value("FDMONTH('2024-02-10')").startsWith("2024-02-01"));
        // ISDATE returns 0 for a day the month does not have and 1 for the leap day of a leap
        // year.
        assertEquals("0", value("ISDATE('2024-02-30')"));
        assertEquals("1", value("ISDATE('2024-02-29')"));
        assertTrue(value("FROM_UNIXTIME(0)").startsWith("1970-01-01"));
        // The times are compared relative to each other, so the check holds whenever it runs.
        assertEquals("true", value("GETDATE() > LAST_WEEK() AND LAST_WEEK() > LAST_YEAR() AND GETUTCDATE() IS NOT NULL AND CURRENT_DATE() IS NOT NULL"));
    }

    @Test
    void dateTruncGoesBackToTheCenturyOrWeekStart() throws SQLException {
        // Centuries start at years ending in 01, so a year ending in 00 truncates back 99 years.
        // 'WW' and 'W' count seven-day weeks from the first day of the year or month, so the
        // seventh and sixth days fall back to the first.
        assertTrue(value("DATE_TRUNC('2000-06-15', 'CC')").startsWith("1901-01-01"));
        assertTrue(value("DATE_TRUNC('2024-01-07', 'WW')").startsWith("2024-01-01"));
        assertTrue(value("DATE_TRUNC('2024-05-06', 'W')").startsWith("2024-05-01"));
    }

    @Test
    void dateFunctionsReturnTheirDeclaredTypes() throws SQLException {
        // EOMONTH and LDMONTH give the last day of the month and FDMONTH the first, dropping any
        // time part.
        ResultSet rows = stmt.executeQuery("SELECT CURRENT_DATE(), EOMONTH('2024-02-10'), FDMONTH('2024-02-10 10:00:00'), LDMONTH('2024-02-10')");
        assertTrue(rows.next());
        assertEquals(java.time.LocalDate.now().toString(), rows.getString(1));
        assertEquals(List.of("2024-02-29", "2024-02-01", "2024-02-29"), List.of(rows.getString(2), rows.getString(3), rows.getString(4)));
        // The value is a java.sql.Date, so getString shows no time.
        assertInstanceOf(Date.class, rows.getObject(2));
        PreparedStatement add = conn.prepareStatement("SELECT DATEADD('day', 1, ?)");
        add.setDate(1, Date.valueOf("2024-02-28"));
        rows = add.executeQuery();
        assertTrue(rows.next());
        // Even with a Date argument, DATEADD returns a Timestamp at midnight of the next day.
        assertEquals(Timestamp.valueOf("2024-02-29 00:00:00"), rows.getObject(1));
    }

    @Test
    void castAndJsonFunctions() throws SQLException {
        assertEquals("12", value("CAST('12' AS INTEGER)"));
        // The dropped digit is 5 and the result rounds up: 2.345 becomes 2.35.
        assertEquals("2.35", value("CAST('2.345' AS DECIMAL(5, 2))"));
        assertEquals("2024-01-31", value("CAST('2024-01-31 10:00:00' AS DATE)"));
        assertEquals("Unknown datatype: nope.", error("CAST(1 AS nope)"));
        // JSON_AVG skips null: (2 + 4) / 2 is 3.0. JSON_MIN also returns a double, while
        // JSON_COUNT is whole.
        assertEquals("3.0", value("JSON_AVG('[2,null,4]', '$')"));
        assertEquals("3", value("JSON_COUNT('[1,2,3]', '$')"));
        assertEquals("1.0", value("JSON_MIN('[3,1,2]', '$')"));
        // Array indexes in the path count from 0, so [1] is the second element.
        assertEquals("2", value("JSON_EXTRACT('{\"a\":[1,2]}', '$.a[1]')"));
        // The quote gains a backslash before it; the Java literal doubles each backslash.
        assertEquals("a\\\"b", value("JSON_ESCAPE('a\"b')"));
    }

    @Test
    void wrongCallsReportTheFunctionsMessages() {
        // Each function checks its own argument count and reports it in its own words.
        assertEquals("You must set one parameter.", error("ACOS(1, 2)"));
        assertEquals("No parameters are accepted.", error("PI(1)"));
        assertEquals("You must set seven parameters.", error("DATETIMEFROMPARTS(1)"));
        assertEquals("You must set 1 to 2 parameters.", error("ISDATE('a', 'b', 'c')"));
        assertEquals("Unknown function: NOPE", error("NOPE(1)"));
        // A missing file fails, with the path quoted in the message.
        assertTrue(error("FILEMODIFIEDTIME('/nonexistent')").contains("/nonexistent"));
    }
}

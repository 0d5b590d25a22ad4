/*
 * Drives the SQL engine through plain JDBC calls, with no table that needs a server. Covers
 * expressions without FROM, three-valued logic, positional and named parameters, queries and
 * aggregates over the sys_tables catalog, unions, statement stubs and error texts. One connection
 * and one statement, opened before all tests and closed after them, are shared by every test. A
 * test that changes statement state such as max rows must restore it. Two tests open their own
 * connections to try a connection property.
 */
package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SQL engine through JDBC: expressions, parameters, the system tables, errors. */
class EngineTest {
    /**
     * Shared by all tests and set once in open(); a setting changed on stmt leaks into later tests
     * unless reset.
     */
    static Connection conn;
    static Statement stmt;

    @BeforeAll
    static void open() throws SQLException {
        // Port 1 on the loopback address: every query in this class reads only constants or the
        // sys_tables catalog.
        conn = DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1;User=a;Password=b");
        stmt = conn.createStatement();
    }

    @AfterAll
    static void close() throws SQLException {
        conn.close();
    }

    /**
     * Drains the result set and collects one column as text, in row order; an empty result gives
     * an empty list.
     */
    static List<String> column(ResultSet rows, int index) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rows.next()) {
            values.add(rows.getString(index));
        }
        return values;
    }

    /**
     * Runs a query that must fail and returns the SQLException message for exact or partial
     * matching.
     */
    static String message(String sql) {
        return assertThrows(SQLException.class, () -> stmt.executeQuery(sql)).getMessage();
    }

    @Test
    void selectsExpressionsWithoutFrom() throws SQLException {
        // Worked values: 1 + 2 * 3 is 7 by precedence; 7 / 2 with integers truncates to 3; 7.0 / 2
        // is the double 3.5; '3' + 4 turns the text into a number and gives 7.
        ResultSet rows = stmt.executeQuery("SELECT 1 + 2 * 3 AS n, 'a' || 'b' AS ab, 7 / 2 AS q, 7.0 / 2 AS d, -(2 - 5) AS neg, "
                + "CASE 2 WHEN 1 THEN 'one' WHEN 2 THEN 'two' END AS c, '3' + 4 AS s");
        assertTrue(rows.next());
        assertEquals(7, rows.getInt("n"));
        // The label is "ab" but lookup by "AB" works, so column labels match without regard to
        // case.
        assertEquals("ab", rows.getString("AB"));
        assertEquals(3, rows.getInt("q"));
        assertEquals(3.5, rows.getDouble("d"));
        assertEquals(3, rows.getInt("neg"));
        assertEquals("two", rows.getString("c"));
        assertEquals(7, rows.getInt("s"));
        ResultSetMetaData meta = rows.getMetaData();
        assertEquals(7, meta.getColumnCount());
        assertEquals("n", meta.getColumnLabel(1));
        // Integer arithmetic reports INTEGER, concatenation VARCHAR and the division with 7.0
        // DOUBLE.
        assertEquals(Types.INTEGER, meta.getColumnType(1));
        assertEquals(Types.VARCHAR, meta.getColumnType(2));
        assertEquals(Types.DOUBLE, meta.getColumnType(4));
        assertFalse(rows.next());
    }

    @Test
    void logicFollowsThreeValuedRules() throws SQLException {
        // Expected, in column order: NULL; true, since OR with a true side is true; false, since
        // AND with a false side is false; NULL; NULL, since 2 matches no listed value but the list
        // holds a NULL; then five plain true results. 'abc' LIKE 'A_%' is true because matching
        // ignores case by default.
        ResultSet rows = stmt.executeQuery("SELECT NULL = 1, NULL = 1 OR 1 = 1, NULL = 1 AND 1 = 2, NOT (NULL = 1), 2 IN (1, NULL), "
                + "2 NOT IN (3, 4), 5 BETWEEN 1 AND 5, 'abc' LIKE 'A_%', NULL IS NULL, 1 IS NOT NULL");
        assertTrue(rows.next());
        // getBoolean on a SQL NULL returns a value anyway; only wasNull, read right after, tells
        // NULL apart.
        rows.getBoolean(1);
        assertTrue(rows.wasNull());
        assertTrue(rows.getBoolean(2));
        assertFalse(rows.getBoolean(3));
        // Column 3 is a real false, not NULL, so wasNull stays false.
        assertFalse(rows.wasNull());
        assertNull(rows.getObject(4));
        assertNull(rows.getObject(5));
        for (int i = 6; i <= 10; i++) {
            assertTrue(rows.getBoolean(i), "column " + i);
        }
    }

    @Test
    void preparedStatementBindsPositionalAndNamedParameters() throws SQLException {
        // Markers take indexes in order of first appearance: the first ? is 1, @name is 2, the
        // second ? is 3. The repeated @name reuses index 2, so four markers give three parameters.
        PreparedStatement prepared = conn.prepareStatement("SELECT ? + 1 AS x, @name AS n, @name || ? AS t");
        prepared.setInt(1, 41);
        prepared.setString(2, "bob");
        prepared.setString(3, "!");
        ResultSet rows = prepared.executeQuery();
        assertTrue(rows.next());
        assertEquals(42, rows.getInt("x"));
        assertEquals("bob", rows.getString("n"));
        assertEquals("bob!", rows.getString("t"));
        // With nothing bound, the generic message comes first; once index 1 is bound, the error
        // names the first unbound named parameter.
        prepared.clearParameters();
        assertEquals("Parameters not assigned", assertThrows(SQLException.class, prepared::executeQuery).getMessage());
        prepared.setInt(1, 1);
        assertEquals("Parameter 'name' not found", assertThrows(SQLException.class, prepared::executeQuery).getMessage());
        // Index 4 lies past the three parameters, so binding it fails at once rather than at
        // execution.
        assertThrows(SQLException.class, () -> prepared.setInt(4, 1));
        ParameterMetaData parameters = prepared.getParameterMetaData();
        assertEquals(3, parameters.getParameterCount());
        assertEquals(Types.VARCHAR, parameters.getParameterType(2));
        assertEquals(ParameterMetaData.parameterModeIn, parameters.getParameterMode(3));
        assertThrows(SQLException.class, () -> parameters.getParameterType(4));

        // Named setters accept the name with or without the leading '@': 6 * 7 gives 42.
        CallableStatement call = conn.prepareCall("SELECT @a * @b");
        call.setInt("@a", 6);
        call.setInt("b", 7);
        rows = call.executeQuery();
        assertTrue(rows.next());
        assertEquals(42, rows.getInt(1));
    }

    @Test
    void queriesSysTablesWithWhereOrderAndLimit() throws SQLException {
        // The lowercase pattern still matches names starting with "Issue", and the type filter
        // keeps only TABLE rows before sorting and cutting to two.
        ResultSet rows = stmt.executeQuery("SELECT TableName, TableType FROM sys_tables WHERE TableName LIKE 'issue%' AND TableType = 'TABLE' "
                + "ORDER BY TableName DESC LIMIT 2");
        assertEquals(List.of("IssueTypes", "Issues"), column(rows, 1));
        assertTrue(column(stmt.executeQuery("SELECT TableName FROM sys_tables"), 1).containsAll(List.of("Issues", "Projects", "Worklogs")));
        // Equality on text also ignores case, so 'ISSUES' finds the Issues row.
        assertEquals(List.of("Issues"), column(stmt.executeQuery("SELECT TableName FROM sys_tables WHERE TableName = 'ISSUES'"), 1));
        // Sorted, the two names are Comments then Issues: OFFSET 0 with LIMIT 1 gives Comments;
        // OFFSET 1 skips it, and LIMIT 5 is not reached.
        assertEquals(List.of("Comments"), column(stmt.executeQuery(
                "SELECT TableName FROM sys_tables WHERE TableName IN ('Issues', 'Comments') ORDER BY TableName LIMIT 1 OFFSET 0"), 1));
        assertEquals(List.of("Issues"), column(stmt.executeQuery(
                "SELECT TableName FROM sys_tables WHERE TableName IN ('Issues', 'Comments') ORDER BY 1 LIMIT 5 OFFSET 1"), 1));
    }

    @Test
    void groupsWithCountAndAvg() throws SQLException {
        // The CASE turns IsUpdateable into 1 or 0, so AVG gives the updateable share of each
        // group: every TABLE is updateable (1.0) and no VIEW is (0.0).
        ResultSet rows = stmt.executeQuery("SELECT TableType, COUNT(*) AS n, AVG(CASE WHEN IsUpdateable THEN 1 ELSE 0 END) AS u "
                + "FROM sys_tables GROUP BY TableType HAVING COUNT(*) > 1 ORDER BY TableType");
        assertTrue(rows.next());
        assertEquals("TABLE", rows.getString(1));
        // The group counts are kept, not hard-coded, so the totals below hold however many tables
        // the catalog lists.
        int tables = rows.getInt("n");
        assertEquals(1.0, rows.getDouble("u"));
        assertTrue(rows.next());
        assertEquals("VIEW", rows.getString(1));
        int views = rows.getInt("n");
        assertEquals(0.0, rows.getDouble("u"));
        assertFalse(rows.next());
        // Aggregates without GROUP BY give one row over the whole table; the catalog has exactly
        // two table types and sorts ActiveStatuses first.
        rows = stmt.executeQuery("SELECT COUNT(*), COUNT(DISTINCT TableType), MIN(TableName), MAX(TableName), SUM(1) FROM sys_tables");
        assertTrue(rows.next());
        assertEquals(tables + views, rows.getInt(1));
        assertEquals(2, rows.getInt(2));
        assertEquals("ActiveStatuses", rows.getString(3));
        assertEquals(tables + views, rows.getLong(5));
        // An empty input still yields one row: COUNT gives 0 while SUM has nothing to add and
        // gives NULL.
        rows = stmt.executeQuery("SELECT COUNT(*), SUM(1) FROM sys_tables WHERE 1 = 0");
        assertTrue(rows.next());
        assertEquals(0, rows.getInt(1));
        assertNull(rows.getObject(2));
    }

    @Test
    void joinsSubqueriesUnionDistinctAndMaxRows() throws SQLException {
        // A derived table in the join must carry an alias, and its output column is referred to by
        // that alias.
        assertEquals(List.of("Issues"), column(stmt.executeQuery("SELECT t.TableName FROM sys_tables t "
                + "JOIN (SELECT TableName AS n FROM sys_tables WHERE TableName = 'Issues') x ON t.TableName = x.n"), 1));
        // UNION removes duplicates across both sides, and the ORDER BY applies to the combined
        // rows.
        assertEquals(List.of("OTHER", "TABLE", "VIEW"), column(stmt.executeQuery(
                "SELECT DISTINCT TableType FROM sys_tables UNION SELECT 'OTHER' ORDER BY 1"), 1));
        // UNION ALL keeps both identical rows.
        assertEquals(List.of("x", "x"), column(stmt.executeQuery("SELECT 'x' UNION ALL SELECT 'x'"), 1));
        // a parenthesized last SELECT keeps its own ORDER BY and LIMIT
        assertEquals(List.of("z", "a"), column(stmt.executeQuery(
                "SELECT 'z' UNION ALL (SELECT 'b' UNION ALL SELECT 'a' ORDER BY 1 LIMIT 1)"), 1));
        // stmt is shared, so the cap is set back to 0 (no limit) before the test ends.
        stmt.setMaxRows(3);
        assertEquals(3, column(stmt.executeQuery("SELECT TableName FROM sys_tables"), 1).size());
        stmt.setMaxRows(0);
    }

    @Test
    void acceptsUserAndTransactionStatements() throws SQLException {
        // User, transaction and database statements are accepted and report zero changed rows;
        // execute returns false because they give no result set.
        assertEquals(0, stmt.executeUpdate("CREATE USER IF NOT EXISTS 'bob'@'localhost' IDENTIFIED BY 'secret'"));
        assertEquals(0, stmt.executeUpdate("BEGIN TRANSACTION"));
        assertFalse(stmt.execute("COMMIT"));
        assertEquals(0, stmt.executeUpdate("ALTER DATABASE IF EXISTS d DBURL = 'x', Mode = 'y'"));
        // Unsupported forms fail at parse time, with the message quoting the token that was not
        // expected.
        assertTrue(assertThrows(SQLException.class, () -> stmt.execute("ALTER TABLE t")).getMessage().contains("'TABLE'"));
        assertTrue(assertThrows(SQLException.class, () -> stmt.execute("CREATE USER")).getMessage().contains("Unknown token"));
    }

    @Test
    void dividesDecimalsRoundingTheQuotient() throws SQLException {
        // Both operands have scale 0, yet the quotient keeps fractional digits instead of
        // truncating to 0.
        ResultSet rows = stmt.executeQuery("SELECT CAST(1 AS DECIMAL(5,0)) / CAST(3 AS DECIMAL(5,0))");
        assertTrue(rows.next());
        assertTrue(rows.getString(1).startsWith("0.3333"), rows.getString(1));
    }

    @Test
    void comparesDoublesWithDecimalsAndDatesWithIsoText() throws SQLException {
        // A double compares equal to the same decimal value; a DATETIME compares with ISO text,
        // with or without a zone suffix or seconds.
        ResultSet rows = stmt.executeQuery("SELECT CAST(0.1 AS DOUBLE) = CAST(0.1 AS DECIMAL(5,1)), "
                + "CASE WHEN CAST('2024-01-01 10:00:00' AS DATETIME) < '2024-01-03T10:00:00.000+0000' THEN 1 ELSE 0 END, "
                + "CASE WHEN CAST('2024-01-01 10:00:00' AS DATETIME) = '2024-01-01 10:00' THEN 1 ELSE 0 END");
        assertTrue(rows.next());
        assertTrue(rows.getBoolean(1));
        assertEquals(1, rows.getInt(2));
        assertEquals(1, rows.getInt(3));
    }

    @Test
    void caseSensitiveModeComparesTextWithCase() throws SQLException {
        // In the default mode both comparisons ignore case, and the boolean comes back as the text
        // "true".
        assertEquals("true", column(stmt.executeQuery("SELECT 'ABC' = 'abc' AND 'ABC' LIKE 'a%'"), 1).get(0));
        // QueryEngineMode applies only to this connection, so the shared statement keeps its
        // case-insensitive default.
        try (Connection sensitive = DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1;QueryEngineMode=CaseSensitive")) {
            ResultSet rows = sensitive.createStatement().executeQuery("SELECT 'ABC' = 'abc', 'ABC' LIKE 'a%'");
            assertTrue(rows.next());
            assertFalse(rows.getBoolean(1));
            assertFalse(rows.getBoolean(2));
        }
    }

    @Test
    void diskRowSetBufferIsRefusedAsUnlicensed() throws SQLException {
        // A query with no sort works; ORDER BY needs the row buffer, and buffering to disk is
        // refused with this message.
        try (Connection disk = DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1;RowSetBuffer=Disk")) {
            Statement statement = disk.createStatement();
            assertEquals(List.of("x"), column(statement.executeQuery("SELECT 'x'"), 1));
            assertEquals("The driver is not licensed for buffering rowset data to disk.",
                    assertThrows(SQLException.class, () -> statement.executeQuery("SELECT 'x' ORDER BY 1")).getMessage());
        }
    }

    @Test
    void reportsErrorsTheCodeShows() {
        // Positions count from 0: "SELECT " is seven characters, so FROM and the opening quote
        // both sit at position 7.
        assertTrue(message("SELECT FROM sys_tables").contains("position 7"));
        assertTrue(message("SELECT 'abc").contains("Unterminated string at position 7"));
        assertEquals("Invalid column name: nope", message("SELECT nope FROM sys_tables"));
        assertEquals("Invalid object name: NoSuchTable", message("SELECT * FROM NoSuchTable"));
        assertEquals("Parameters not assigned", message("SELECT ?"));
        // Subtracting a number from text that is not numeric fails, unlike the numeric text '3' +
        // 4 above.
        assertThrows(SQLException.class, () -> stmt.executeQuery("SELECT 'a' - 1"));
    }

    @Test
    void sumsReportTheClassOfTheValueTheyReturn() throws SQLException {
        // The values come from a two-row union of an integer and a numeric text column.
        ResultSet rows = stmt.executeQuery("SELECT SUM(n), SUM(CAST(n AS DECIMAL(10,2))), SUM(v), MAX(v) FROM "
                + "(SELECT 1 AS n, '2' AS v UNION ALL SELECT 2, '3') t");
        assertTrue(rows.next());
        ResultSetMetaData meta = rows.getMetaData();
        for (int i = 1; i <= 4; i++) {
            // For each column, the class of the returned value must match the class name the
            // metadata reports.
            assertEquals(meta.getColumnClassName(i), rows.getObject(i).getClass().getName(), "column " + i);
        }
        // SUM widens integers to BIGINT, keeps DECIMAL for decimals and sums numeric text as
        // DOUBLE; MAX over text stays VARCHAR.
        assertEquals(List.of(Types.BIGINT, Types.DECIMAL, Types.DOUBLE, Types.VARCHAR),
                List.of(meta.getColumnType(1), meta.getColumnType(2), meta.getColumnType(3), meta.getColumnType(4)));
    }

    @Test
    void averagesByAvgFunctionAndCountsDistinctValues() throws SQLException {
        // Worked values: 'a' and 'A' count as one distinct value and NULL is skipped, giving 1;
        // AVG(n) is (1 + 2 + 4) / 3 as a double.
        ResultSet rows = stmt.executeQuery("SELECT COUNT(DISTINCT v), AVG(n), AVG(CAST(n AS DECIMAL(10,2))), AVG(3) FROM "
                + "(SELECT 'a' AS v, 1 AS n UNION ALL SELECT 'A', 2 UNION ALL SELECT NULL, 4) t");
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        assertEquals(7.0 / 3, rows.getDouble(2), 1e-9);
        // The decimal average keeps six places, 2.333333; compareTo ignores scale, so trailing
        // zeros would not fail the check.
        assertEquals(0, new java.math.BigDecimal("2.333333").compareTo(rows.getBigDecimal(3)));
        // AVG of the constant 3 over three rows returns a Double, 3.0, not an integer.
        assertEquals(3.0, rows.getObject(4));
        ResultSetMetaData meta = rows.getMetaData();
        assertEquals(Types.DOUBLE, meta.getColumnType(2));
        assertEquals(Types.DECIMAL, meta.getColumnType(3));
        assertEquals(Types.DOUBLE, meta.getColumnType(4));
    }
}

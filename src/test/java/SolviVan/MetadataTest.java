package SolviVan;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Database metadata and the sys_ tables, against the stand-in Jira. */
class MetadataTest extends StandInTest {
    static final String SEED = """
      {"users": [{"accountId": "u1", "name": "ann", "displayName": "Ann Lee"}],
       "projects": [{"key": "A", "name": "Alpha", "lead": "ann"}, {"key": "B", "name": "Beta", "lead": "ann"}],
       "fields": [{"id": "customfield_10010", "name": "Team", "schema": {"type": "string"}}],
       "issues": [{"key": "A-1", "fields": {"summary": "first bug", "project": "A", "customfield_10010": "red"}}]}
      """;

    @Override
    String seed() {
        return SEED;
    }

    @Test
    void listsTablesByPatternAndType() throws SQLException {
        try (Connection conn = connect("")) {
            ResultSet rs = conn.getMetaData().getTables(null, null, "Proj%", new String[] { "TABLE" });
            List<String> names = new ArrayList<>();
            while (rs.next()) {
                assertEquals("TABLE", rs.getString("TABLE_TYPE"));
                names.add(rs.getString("TABLE_NAME"));
            }
            assertTrue(names.contains("Projects"), names.toString());
            assertFalse(names.contains("ProjectTypes"), names.toString());
            assertTrue(names.stream().allMatch(n -> n.startsWith("Proj")), names.toString());
        }
    }

    @Test
    void listsIssueColumnsWithCustomFields() throws SQLException {
        try (Connection conn = connect("IncludeCustomFields=true")) {
            List<String> names = column(conn.getMetaData().getColumns(null, null, "Issues", null), "COLUMN_NAME");
            assertTrue(names.contains("Key"), names.toString());
            assertTrue(names.contains("Team"), names.toString());
        }
        try (Connection conn = connect("")) {
            assertFalse(column(conn.getMetaData().getColumns(null, null, "Issues", null), "COLUMN_NAME").contains("Team"));
        }
    }

    @Test
    void listsPrimaryKeys() throws SQLException {
        try (Connection conn = connect("")) {
            ResultSet rs = conn.getMetaData().getPrimaryKeys(null, null, "Projects");
            assertTrue(rs.next());
            assertEquals("Id", rs.getString("COLUMN_NAME"));
            assertEquals(1, rs.getShort("KEY_SEQ"));
            assertFalse(rs.next());
        }
    }

    @Test
    void listsCatalogAndProjectSchemas() throws SQLException {
        try (Connection conn = connect("Projects=*")) {
            DatabaseMetaData meta = conn.getMetaData();
            List<String> catalogs = column(meta.getCatalogs(), "TABLE_CAT");
            assertEquals(1, catalogs.size());
            List<String> schemas = column(meta.getSchemas(), "TABLE_SCHEM");
            assertEquals(List.of("Alpha_Project", "Beta_Project", "JIRA"), schemas);
            List<String> tables = column(meta.getTables(null, "Alpha_Project", "Issues", null), "TABLE_SCHEM");
            assertEquals(List.of("Alpha_Project"), tables);
        }
    }

    @Test
    void listsProceduresAndTheirColumns() throws SQLException {
        try (Connection conn = connect("")) {
            DatabaseMetaData meta = conn.getMetaData();
            assertEquals(List.of("DownloadAttachment", "UploadAttachment"), column(meta.getProcedures(null, null, "%Attachment"), "PROCEDURE_NAME"));
            ResultSet rs = meta.getProcedureColumns(null, null, "ChangeIssueStatus", null);
            List<String> inputs = new ArrayList<>();
            List<String> results = new ArrayList<>();
            while (rs.next()) {
                (rs.getShort("COLUMN_TYPE") == DatabaseMetaData.procedureColumnIn ? inputs : results).add(rs.getString("COLUMN_NAME"));
            }
            assertTrue(inputs.contains("IssueId"), inputs.toString());
            assertFalse(results.isEmpty());
        }
    }

    @Test
    void selectsFromSysTablesAndSysTablecolumns() throws SQLException {
        try (Connection conn = connect(""); Statement st = conn.createStatement()) {
            assertEquals(List.of("Id"), column(st.executeQuery("SELECT ColumnName, IsKey FROM sys_tablecolumns WHERE TableName = 'Projects' AND IsKey = true"),
                    "ColumnName"));
            List<String> tables = column(conn.getMetaData().getTables(null, null, null, null), "TABLE_NAME");
            List<String> listed = column(st.executeQuery("SELECT TableName FROM sys_tables WHERE SchemaName = 'JIRA' ORDER BY TableName"), "TableName");
            assertEquals(tables.stream().sorted(String.CASE_INSENSITIVE_ORDER).toList(), listed);
            assertEquals(listed, column(st.executeQuery("SELECT DISTINCT TableName FROM sys_tablecolumns ORDER BY TableName"), "TableName"));
            assertFalse(listed.contains("Customers"), listed.toString());
        }
    }
}

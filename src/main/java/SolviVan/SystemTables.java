/*
 * Serves the engine's two system tables, sys_tables and sys_tablecolumns, and hands every other
 * table to the next provider in the chain. getColumns answers the two names with fixed column
 * lists. getRows builds their rows from the session's provider connection, reading the tables and
 * columns that its getDatabaseMetadata lists. Reading those rows needs a session, which only the
 * two-argument constructor sets. Each column row comes from columnRow, with an ordinal that
 * restarts for each table.
 */
package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The engine's own tables: sys_tables lists the tables, and sys_tablecolumns their columns, of the
 * connection's schema as its metadata reader (Context.getDatabaseMetadata) lists them: the tables in
 * the schema's scope, descriptor columns, and for Issues with IncludeCustomFields the custom fields.
 * Any other table is asked of the next provider.
 */
public class SystemTables implements TableProvider {
    /**
     * The catalog reported for every column of the two system tables, whose schema is always
     * "sys".
     */
    static final String CATALOG = "Jira";
    /** The connection's default schema: the base schema the "listschemas" operation lists first. */
    static final String SCHEMA = "JIRA";

    private final TableProvider next;
    /**
     * Null when built with the one-argument constructor; then both system tables still have
     * columns, but reading their rows throws.
     */
    private final ConnectionSession session;

    public SystemTables(TableProvider next) {
        this(null, next);
    }

    public SystemTables(ConnectionSession session, TableProvider next) {
        this.session = session;
        this.next = next;
    }

    /**
     * VARCHAR columns get 2000 for both size arguments, any other type 4 and 10; the table name
     * fills two arguments.
     */
    private static ColumnInfo column(String table, String name, int type) {
        return new ColumnInfo(null, CATALOG, "sys", table, table, name, name, type, 0, type == Types.VARCHAR ? 2000 : 4,
                type == Types.VARCHAR ? 2000 : 10, 0, false, false, false, true, true, type != Types.VARCHAR, true, null, null, null);
    }

    @Override
    public ColumnInfo[] getColumns(DataCache table) throws Exception {
        String name = table.getName();
        // Compared ignoring case, so "SYS_TABLES" also selects this list.
        if (name.equalsIgnoreCase("sys_tables")) {
            return new ColumnInfo[] { column(name, "CatalogName", Types.VARCHAR), column(name, "SchemaName", Types.VARCHAR),
                    column(name, "TableName", Types.VARCHAR), column(name, "TableType", Types.VARCHAR), column(name, "Description", Types.VARCHAR),
                    column(name, "IsUpdateable", Types.BOOLEAN) };
        }
        if (name.equalsIgnoreCase("sys_tablecolumns")) {
            // The order here must match the values columnRow puts in each row.
            return new ColumnInfo[] { column(name, "CatalogName", Types.VARCHAR), column(name, "SchemaName", Types.VARCHAR),
                    column(name, "TableName", Types.VARCHAR), column(name, "ColumnName", Types.VARCHAR), column(name, "DataTypeName", Types.VARCHAR),
                    column(name, "DataType", Types.INTEGER), column(name, "Length", Types.INTEGER), column(name, "NumericPrecision", Types.INTEGER),
                    column(name, "NumericScale", Types.INTEGER), column(name, "IsNullable", Types.BOOLEAN), column(name, "IsKey", Types.BOOLEAN),
                    column(name, "IsReadOnly", Types.BOOLEAN), column(name, "Description", Types.VARCHAR), column(name, "Ordinal", Types.INTEGER) };
        }
        // With no next provider, any other table has no columns.
        return next == null ? null : next.getColumns(table);
    }

    @Override
    public List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception {
        String name = table.getName();
        if (name.equalsIgnoreCase("sys_tables")) {
            List<Object[]> rows = new ArrayList<Object[]>();
            if (session == null) {
                throw new QueryException("sys_tables needs the connection.");
            }
            for (TableInfo info : session.getProviderConnection().getDatabaseMetadata().getTables(null, null, null, null)) {
                Hashtable<String, String> definition = info.getAttributes();
                // A table counts as updateable when any one of the three attributes is exactly
                // "true"; for example, isInsertable "true" with the others absent gives true,
                // while "TRUE" alone gives false, because equals keeps case.
                boolean updateable = "true".equals(definition.get("other:isInsertable")) || "true".equals(definition.get("other:isUpdateable"))
                        || "true".equals(definition.get("other:isDeletable"));
                rows.add(new Object[] { definition.get("CatalogName"), definition.get("SchemaName"), info.getName(), definition.get("TableType"),
                        definition.get("Description"), updateable });
            }
            return rows;
        }
        if (name.equalsIgnoreCase("sys_tablecolumns")) {
            List<Object[]> rows = new ArrayList<Object[]>();
            if (session == null) {
                throw new QueryException("sys_tablecolumns needs the connection.");
            }
            String owner = null;
            int ordinal = 0;
            for (ColumnEntry entry : session.getProviderConnection().getDatabaseMetadata().getColumns(null, null, null)) {
                ColumnInfo column = entry.column;
                // owner starts null, so the first column always starts a new table. Tables are
                // told apart ignoring case, and the count restarts whenever the name changes;
                // columns listed as A.x, A.y, B.z get 0, 1, 0.
                if (!column.getTableName().equalsIgnoreCase(owner)) {
                    owner = column.getTableName();
                    ordinal = 0;
                }
                rows.add(columnRow(column, ordinal++));
            }
            return rows;
        }
        // Rows of any other table always come from the next provider.
        return next.getRows(table, query, state);
    }

    /** The column as a row of sys_tablecolumns, the ordinal-th of its table. */
    static Object[] columnRow(ColumnInfo column, int ordinal) {
        int type = column.getSqlType();
        // DataTypeName is the name SqlTypes gives the column's SQL type code, and DataType is the
        // code itself.
        return new Object[] { column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getName(), SqlTypes.toTypeName(type),
                type, column.getByteLength(), column.getPrecision(), column.getScale(), column.isNullable(), column.isKey(), column.isReadOnly(),
                column.getDescription(), ordinal };
    }
}

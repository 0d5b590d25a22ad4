package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

/**
 * The engine's own tables: sys_tables lists the program's tables (JiraTableSchemas), and
 * sys_tablecolumns their columns. Any other table is asked of the next provider.
 */
public class SystemTables implements TableProvider {
  static final String CATALOG = "Jira";
  static final String SCHEMA = "Jira";

  private final TableProvider next;

  public SystemTables(TableProvider next) {
    this.next = next;
  }

  private static ColumnInfo column(String table, String name, int type) {
    return new ColumnInfo(null, CATALOG, "sys", table, table, name, name, type, 0, type == Types.VARCHAR ? 2000 : 4,
        type == Types.VARCHAR ? 2000 : 10, 0, false, false, false, true, true, type != Types.VARCHAR, true, null, null, null);
  }

  @Override
  public ColumnInfo[] getColumns(DataCache table) throws Exception {
    String name = table.getName();
    if (name.equalsIgnoreCase("sys_tables")) {
      return new ColumnInfo[] { column(name, "CatalogName", Types.VARCHAR), column(name, "SchemaName", Types.VARCHAR),
          column(name, "TableName", Types.VARCHAR), column(name, "TableType", Types.VARCHAR), column(name, "Description", Types.VARCHAR),
          column(name, "IsUpdateable", Types.BOOLEAN) };
    }
    if (name.equalsIgnoreCase("sys_tablecolumns")) {
      return new ColumnInfo[] { column(name, "CatalogName", Types.VARCHAR), column(name, "SchemaName", Types.VARCHAR),
          column(name, "TableName", Types.VARCHAR), column(name, "ColumnName", Types.VARCHAR), column(name, "DataTypeName", Types.VARCHAR),
          column(name, "DataType", Types.INTEGER), column(name, "Length", Types.INTEGER), column(name, "NumericPrecision", Types.INTEGER),
          column(name, "NumericScale", Types.INTEGER), column(name, "IsNullable", Types.BOOLEAN), column(name, "IsKey", Types.BOOLEAN),
          column(name, "IsReadOnly", Types.BOOLEAN), column(name, "Description", Types.VARCHAR), column(name, "Ordinal", Types.INTEGER) };
    }
    return next == null ? null : next.getColumns(table);
  }

  @Override
  public List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception {
    String name = table.getName();
    if (name.equalsIgnoreCase("sys_tables")) {
      List<Object[]> rows = new ArrayList<Object[]>();
      for (Hashtable<String, String> definition : new TreeMap<String, Hashtable<String, String>>(JiraTableSchemas.getSchemas()).values()) {
        boolean updateable = "true".equals(definition.get("other:isInsertable")) || "true".equals(definition.get("other:isUpdateable"))
            || "true".equals(definition.get("other:isDeletable"));
        rows.add(new Object[] { CATALOG, SCHEMA, definition.get("title"), definition.get("type"), definition.get("description"), updateable });
      }
      return rows;
    }
    if (name.equalsIgnoreCase("sys_tablecolumns")) {
      return new ArrayList<Object[]>();
    }
    return next.getRows(table, query, state);
  }
}

package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The columns of one table, found by name ignoring case.
 */
public class ParameterSource implements TableSchema {
    private final ColumnInfo[] columns;
    private final Hashtable<String, ColumnInfo> byName = new Hashtable<String, ColumnInfo>();

    public ParameterSource() {
        this(new ColumnInfo[0]);
    }

    /**
     * A null array holds no columns; when two columns share a name, the first is found.
     */
    public ParameterSource(ColumnInfo[] columns) {
        this.columns = columns != null ? columns : new ColumnInfo[0];
        for (ColumnInfo column : this.columns) {
            if (column != null && column.getName() != null) {
                byName.putIfAbsent(column.getName().toLowerCase(Locale.ROOT), column);
            }
        }
    }

    public boolean hasColumn(String name) {
        return getColumn(name) != null;
    }

    /**
     * The column of that name, or null when there is none.
     */
    public ColumnInfo getColumn(String name) {
        return name == null ? null : byName.get(name.toLowerCase(Locale.ROOT));
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    /**
     * The place of the column of that name (ignoring case) among the columns, or else of the column
     * named as the alias, or -1 when there is neither.
     */
    public int indexOfColumn(String name, String alias) {
        for (String wanted : new String[]{name, alias}) {
            for (int i = 0; wanted != null && i < columns.length; i++) {
                if (columns[i] != null && wanted.equalsIgnoreCase(columns[i].getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The java.sql.Types code of the column of that name; a name no column has throws.
     */
    public int getColumnType(String name) throws QueryException {
        ColumnInfo column = getColumn(name);
        if (column == null) {
            throw new QueryException("Invalid column name: " + name);
        }
        return column.getSqlType();
    }

    public int getColumnCount() {
        return columns.length;
    }

    /** The columns as a list (getColumns under the name some of the provider's classes use). */
    public java.util.List<ColumnInfo> getAll() {
        return java.util.Arrays.asList(columns);
    }

    /**
     * The name of the table the columns belong to (the first column's table), or null.
     */
    public String getSourceName() {
        for (ColumnInfo column : columns) {
            if (column != null && !PlatformUtil.isEmpty(column.getTable())) {
                return column.getTable();
            }
        }
        return null;
    }

    /**
     * A table-level attribute ("other:...") of the columns' table, or null.
     */
    public String getProperty(String name) {
        for (ColumnInfo column : columns) {
            if (column != null && !PlatformUtil.isEmpty(column.getTable())) {
                RequestResult definition = ConnectionStringParser.lookupTable(column.getCatalog(), column.getSchema(), column.getTable());
                return definition == null ? null : definition.getProperty(name);
            }
        }
        return null;
    }
}

package SolviVan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a child table is joined to the parent table whose keys its reads need
 * (JiraDataSourceAdapter.getJoinDefinitions): the child's columns, the parent table and the
 * parent's columns they take their values from, in the same order. It may instead carry a filter
 * (a comparison the parent's rows must pass), a WHERE text (an extra condition for the child, with
 * no parent table), or name a lookup table alone (column and table, as "Name" of "User").
 */
public class JoinDefinition {
    private final String[] columns;
    private final String table;
    private final String[] parentColumns;
    private final String[] keyColumns;
    private final RangeClause filter;
    private final String criteria;
    private final Map<String, String> mapping = new LinkedHashMap<String, String>();

    public JoinDefinition(String[] columns, String table, String[] parentColumns, String[] keyColumns, RangeClause filter) {
        this(columns, table, parentColumns, keyColumns, filter, null);
    }

    private JoinDefinition(String[] columns, String table, String[] parentColumns, String[] keyColumns, RangeClause filter,
            String criteria) {
        this.columns = columns;
        this.table = table;
        this.parentColumns = parentColumns;
        this.keyColumns = keyColumns;
        this.filter = filter;
        this.criteria = criteria;
    }

    public JoinDefinition(String[] columns, String table, String[] parentColumns, String[] keyColumns) {
        this(columns, table, parentColumns, keyColumns, null);
    }

    public JoinDefinition(String column, String table, String parentColumn, String[] keyColumns) {
        this(new String[] { column }, table, new String[] { parentColumn }, keyColumns, null);
    }

    public JoinDefinition(String column, String table, String parentColumn) {
        this(new String[] { column }, table, new String[] { parentColumn }, new String[] { column }, null);
    }

    /**
     * A join that only adds the condition criteria ("WHERE Created>='...'") to the child's read.
     */
    public JoinDefinition(String column, String table, String parentColumn, String criteria) {
        this(new String[] { column }, table, new String[] { parentColumn }, new String[] { column }, null, criteria);
    }

    /**
     * A lookup of column in table (IssuesUsers' "Name" in "User").
     */
    public JoinDefinition(String column, String table) {
        this(new String[] { column }, table, new String[0], new String[] { column }, null);
    }

    /**
     * Records that the child's column takes its value from the parent's column.
     */
    public void mapColumn(String column, String parentColumn) {
        mapping.put(column, parentColumn);
    }

    /** The child's join columns. */
    public String[] getColumns() {
        return columns;
    }

    /** The parent table; empty or null when the join only carries criteria. */
    public String getTable() {
        return table;
    }

    /** The parent's columns, in the order of getColumns. */
    public String[] getParentColumns() {
        return parentColumns;
    }

    /**
     * The parent's column the child's column takes its value from: the one mapColumn recorded, else
     * the one at the same place in getParentColumns; null when there is none.
     */
    public String getParentColumn(String column) {
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(column)) {
                return entry.getValue();
            }
        }
        for (int i = 0; i < columns.length && i < parentColumns.length; i++) {
            if (columns[i].equalsIgnoreCase(column)) {
                return parentColumns[i];
            }
        }
        return null;
    }

    /** The condition the parent's rows must pass, or null. */
    public RangeClause getFilter() {
        return filter;
    }

    /** The extra WHERE text for the child, or null. */
    public String getCriteria() {
        return criteria;
    }
}

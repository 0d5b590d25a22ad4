package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection's temporary table ("#temp") read row by row: its column names and its rows of text
 * values. next() moves to the next row (before the first call there is no current row).
 */
public class TableCursor {
    private final String[] columnNames;
    private final List<String[]> rows;
    private int position = -1;

    public TableCursor(String[] columnNames, List<String[]> rows) {
        this.columnNames = columnNames;
        this.rows = rows != null ? rows : new ArrayList<String[]>();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    /** The column's index, the name compared ignoring case; -1 when there is no such column. */
    public int getColumnIndex(String name) {
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                if (PlatformUtil.equalsIgnoreCase(columnNames[i], name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** All rows of the table, each a value per column (null where a row has none). */
    public List<String[]> getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    /** Moves to the next row; false when there is none. */
    public boolean next() {
        if (position + 1 >= rows.size()) {
            position = rows.size();
            return false;
        }
        position++;
        return true;
    }

    /** The current row's value of the column at the index, or null. */
    public String getString(int columnIndex) {
        if (position < 0 || position >= rows.size()) {
            throw new ProviderException("The temp table has no current row.");
        }
        String[] row = rows.get(position);
        return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
    }
}

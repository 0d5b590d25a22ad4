package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a source table an INSERT ... SELECT copies, read one after the other: next moves to
 * the next row, and its values are found by column position (indexOf gives the position of a
 * column name, ignoring case).
 */
public class SourceCursor {
    private final List<? extends DataRecord> rows;
    private final List<String> columns = new ArrayList<String>();
    private int position = -1;

    public SourceCursor(List<? extends DataRecord> rows) {
        this.rows = rows;
        for (DataRecord row : rows) {
            for (String name : row.getNames()) {
                if (indexOf(name) < 0) {
                    columns.add(name);
                }
            }
        }
    }

    public boolean next() {
        if (position + 1 >= rows.size()) {
            position = rows.size();
            return false;
        }
        position++;
        return true;
    }

    /** The columns of the rows, in order. */
    public String[] getColumnNames() {
        return columns.toArray(new String[0]);
    }

    /** The position of the column, or -1 when the rows have no such column. */
    public int indexOf(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the current row has a value (not NULL) at the position. */
    public boolean hasValue(int index) {
        return getString(index) != null;
    }

    /** The value of the current row at the position as text, or null. */
    public String getString(int index) {
        if (position < 0 || position >= rows.size() || index < 0 || index >= columns.size()) {
            return null;
        }
        return rows.get(position).get(columns.get(index));
    }
}

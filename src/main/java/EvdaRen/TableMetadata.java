package EvdaRen;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata rows of a procedure (parameters and result columns), in the order the provider
 * lists them.
 */
public class TableMetadata {
    private final List<ColumnInfo> rows = new ArrayList<ColumnInfo>();

    public void add(ColumnInfo row) {
        rows.add(row);
    }

    public List<ColumnInfo> getRows() {
        return rows;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getRow(int index) {
        return rows.get(index);
    }
}

/*
 * Serves an in-memory list of rows through the RowSourceInterface cursor, forward only; next must
 * be called before getValue can read a row.
 */
package SolviVan;

import EvdaRen.RowSourceInterface;
import java.util.List;

/**
 * A result held in memory, read forward.
 */
public class ListRowSource implements RowSourceInterface {
    private final ColumnInfo[] columns;
    private final List<Object[]> rows;
    /**
     * Starting at -1 puts the cursor before the first row.
     */
    private int index = -1;

    public ListRowSource(ColumnInfo[] columns, List<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public boolean next() {
        // The index stops one past the last row, so further calls keep returning false.
        if (index < rows.size()) {
            index++;
        }
        return index < rows.size();
    }

    @Override
    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public Object getValue(int column) throws QueryException {
        if (index < 0 || index >= rows.size()) {
            throw new QueryException("The cursor is not on a row.");
        }
        return rows.get(index)[column];
    }

    @Override
    public Object getValueAs(int column, int targetJdbcType) throws QueryException {
        return getValue(column);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getFetchSize() {
        return -1;
    }

    @Override
    public int getType() {
        // 1003 matches java.sql.ResultSet.TYPE_FORWARD_ONLY.
        return 1003;
    }

    @Override
    public void close() {
    }
}

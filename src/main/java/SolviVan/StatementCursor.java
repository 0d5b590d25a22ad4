package SolviVan;

import EvdaRen.RowSourceInterface;

/**
 * The rows a statement run through the engine produced (Result.execute), read with next and
 * get(position from 0). A statement without rows (an update) gives a cursor with none.
 */
public class StatementCursor extends Cursor {
    private final RowSourceInterface rows;
    private final int updateCount;

    StatementCursor(RowSourceInterface rows, int updateCount) {
        this.rows = rows;
        this.updateCount = updateCount;
    }

    @Override
    public boolean next() throws Exception {
        return rows != null && rows.next();
    }

    @Override
    public Object get(int index) throws Exception {
        if (rows == null) {
            throw new QueryException("The statement returned no rows.");
        }
        return rows.getValue(index);
    }

    /** The rows the statement changed, or -1 when it returned rows. */
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public void close() throws Exception {
        if (rows != null) {
            rows.close();
        }
    }
}

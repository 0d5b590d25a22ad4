/*
 * Walks forward through parallel lists of rows and names, exposing the current row in column 0 and
 * its name in every other column. index starts at -1, before the first row; next advances it while
 * rows remain, and moveTo can only reset it to -1. wasNull always reports false, getRow always
 * returns 0, and observers are ignored.
 */
package SolviVan;

import java.util.List;

class ListCursor implements ResultCursor {
    private ColumnInfo[] columns;
    private List<String> names;
    private List<RowData> rows;
    private int index;

    public ListCursor(List<String> names, List<RowData> rows, ColumnInfo[] columns) {
        // A first call to next() moves from -1 to row 0.
        this.index = -1;
        this.names = names;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public boolean wasNull() throws Exception {
        return false;
    }

    @Override
    public boolean next() throws Exception {
        if(this.index + 1 >= this.rows.size()) {
            return false;
        } else {
            ++this.index;
            return true;
        }
    }

    @Override
    public boolean moveTo(int pos) throws Exception {
        if(pos == -1) {
            this.index = -1;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void close() throws Exception {
        // Releases both lists; the column descriptions stay available.
        this.names = null;
        this.rows = null;
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        return this.columns;
    }

    @Override
    public Object getValue(int col) throws Exception {
        // Gives null before the first successful next(); names must have at least as many entries
        // as rows.
        if(this.index < 0 || this.index >= this.rows.size()) {
            return null;
        }
        // Column 0 holds the row itself, any other column its name as VARCHAR
        return col == 0 ? this.rows.get(this.index) : new TypedValue(this.names.get(this.index), 12, false);
    }

    @Override
    public Object getValueAs(int column, int option) throws Exception {
        return this.getValue(column);
    }

    @Override
    public int getColumnCount() {
        return this.columns.length;
    }

    @Override
    public int getRow() throws Exception {
        return 0;
    }

    @Override
    public void setObserver(CursorObserver observer) {
    }
}

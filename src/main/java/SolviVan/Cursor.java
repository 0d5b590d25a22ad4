package SolviVan;

/**
 * A position over ordered keys, as an executor hands it out (getCursor).
 */
public class Cursor {
    Cursor() {
    }

    /*
     * The provider's classes also call the statement context (ParameterContext, which extends this
     * class) a Cursor when it hands them the rows a response is read into; it gives these. An
     * engine cursor has no row.
     */

    /** The row being read. */
    public Row getRow() {
        throw new UnsupportedOperationException("This cursor has no row.");
    }

    /*
     * A statement's result read row by row (Result.execute hands out a StatementCursor): moves to the
     * next row, reads a value of it by position (from 0), and closes it.
     */

    /** Moves to the next row; false when there is none. */
    public boolean next() throws Exception {
        return false;
    }

    /** A value of the current row by its position (from 0). */
    public Object get(int index) throws Exception {
        throw new UnsupportedOperationException("This cursor has no row.");
    }

    /** Frees what the cursor reads from. */
    public void close() throws Exception {
    }

    /** Adds the row being read to the statement's result. */
    public void emitRow() {
        throw new UnsupportedOperationException("This cursor has no row.");
    }
}

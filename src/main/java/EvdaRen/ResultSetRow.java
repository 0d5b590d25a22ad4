package EvdaRen;

/**
 * The row an expression is resolved on.
 */
public interface ResultSetRow {
    /**
     * The session (connection state) the row is read in.
     */
    Object getSession();
}

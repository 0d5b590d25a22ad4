package SolviVan;

/**
 * Fetch sizes that ask for something other than a number of rows.
 */
public class Limits {
    /** Only the result's columns are wanted, no rows. */
    public static final int SCHEMA_ONLY = -1;
    /** No rows may be read, if the statement's result does not depend on reading them all. */
    public static final int ZERO_ROWS = -2;

    public static boolean isSchemaOnly(int fetchSize) {
        return fetchSize == SCHEMA_ONLY;
    }

    public static boolean isZeroRowCandidate(int fetchSize) {
        return fetchSize == ZERO_ROWS;
    }
}

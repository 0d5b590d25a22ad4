package SolviVan;

/**
 * A row an aggregate is fed with.
 */
public interface DataRow {
    /*
     * The provider's classes also call a parsed JSON row (DataRecord) a DataRow and read it through
     * these; DataRecord gives them. An aggregate's row has no named columns.
     */

    /** The column's value as text, or null. */
    default String get(String name) {
        throw new UnsupportedOperationException("This row has no named columns.");
    }

    default String getString(String name) {
        return get(name);
    }

    /** Sets the column's value. */
    default void set(String name, String value) {
        throw new UnsupportedOperationException("This row has no named columns.");
    }
}

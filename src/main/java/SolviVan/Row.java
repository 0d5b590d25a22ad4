package SolviVan;

/**
 * A key that rows are ordered by.
 */
public interface Row {
    int compareWith(Row other, Executor executor);

    /*
     * The provider's classes also call a parsed JSON row (DataRecord) a Row and read it through
     * these; DataRecord gives them. Other rows have no named columns.
     */

    /** The column's value as text, or null. */
    default String get(String name) {
        throw new UnsupportedOperationException("This row has no named columns.");
    }

    default String getValue(String name) {
        return get(name);
    }

    /** Sets the column's value. */
    default void set(String name, String value) {
        throw new UnsupportedOperationException("This row has no named columns.");
    }
}

package SolviVan;

/**
 * The row set for a known number of rows that are buffered in memory: ordered by key as
 * SortedValueList orders them. The count is not kept; the lists grow as rows come.
 */
class SizedRowSet<K extends Row, V> extends SortedValueList<K, V> {
    SizedRowSet(Executor executor, int count) {
        super(executor);
    }
}

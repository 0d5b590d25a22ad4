package SolviVan;

import java.util.Comparator;

/**
 * What a paged row set reads its parts from: the memory cache, the spill store, how rows compare,
 * the query, and how many rows fit in memory. CacheSettings is the one kind.
 */
public interface Fetcher {
    RowCache getCache();

    SpillStore getCipher();

    Comparator<Row> getComparator();

    Query getListener();

    int getLimit();

    /**
     * True when rows no longer fit in memory.
     */
    boolean exceedsLimit(int rows);

    void reset();
}

package SolviVan;

import java.util.Comparator;

/**
 * A fetcher passed on as it is; the executor wraps the fetcher it made when disk buffering came
 * from the RowSetBuffer setting rather than from the row source.
 */
public class FetchWrapper implements Fetcher {
    private final Fetcher inner;

    public FetchWrapper(Fetcher inner) {
        this.inner = inner;
    }

    @Override
    public RowCache getCache() {
        return inner.getCache();
    }

    @Override
    public SpillStore getCipher() {
        return inner.getCipher();
    }

    @Override
    public Comparator<Row> getComparator() {
        return inner.getComparator();
    }

    @Override
    public Query getListener() {
        return inner.getListener();
    }

    @Override
    public int getLimit() {
        return inner.getLimit();
    }

    @Override
    public boolean exceedsLimit(int rows) {
        return inner.exceedsLimit(rows);
    }

    @Override
    public void reset() {
        inner.reset();
    }
}

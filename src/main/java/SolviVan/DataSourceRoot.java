package SolviVan;

/**
 * Where a statement's rows come from: the table it names. Operations that must read the current
 * rows of that table first (UPDATE of merged columns) start from it.
 */
public class DataSourceRoot {
    private final DataCache cache;

    public DataSourceRoot(DataCache cache) {
        this(cache, null);
    }

    /** The criteria of the statement, whose WHERE picks the current rows (null: none). */
    private final Filter filter;

    public DataSourceRoot(DataCache cache, Filter filter) {
        this.cache = cache;
        this.filter = filter;
    }

    public DataCache getCache() {
        return cache;
    }

    /** The statement's WHERE condition, or null. */
    public Term getCriteria() {
        return filter == null ? null : filter.getCondition();
    }
}

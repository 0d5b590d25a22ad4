package SolviVan;

/**
 * What a statement reads from or calls, as the provider sees it: the table (or procedure) named
 * by catalog, schema and name. A procedure call is an AbstractFunctionHolder with its arguments.
 */
public class StatementSource {
    private final DataCache cache;

    /**
     * The catalog and schema the statement names (either may be null, meaning the connection's
     * defaults).
     */
    public static class Urls {
        private final String catalog;
        private final String schema;

        Urls(String catalog, String schema) {
            this.catalog = catalog;
            this.schema = schema;
        }

        /** The catalog. */
        public String getBaseUrl() {
            return catalog;
        }

        /** The schema. */
        public String getExtraUrl() {
            return schema;
        }
    }

    public StatementSource(DataCache cache) {
        this.cache = cache != null ? cache : new DataCache(null, null, null);
    }

    public DataCache getCache() {
        return cache;
    }

    /** The name of the table (or procedure). */
    public String getEntityName() {
        return cache.getName();
    }

    /** The name of the table (or procedure), as createResult takes it. */
    public String getMethod() {
        return cache.getName();
    }

    public Urls getUrls() {
        return new Urls(cache.getCatalog(), cache.getSchema());
    }

    public DataSourceRoot getDataSourceRoot() {
        return new DataSourceRoot(cache, filter);
    }

    /** The criteria of the statement that reads from (or writes to) the table, or null. */
    private Filter filter;

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /** The arguments of a procedure call; a table has none. */
    public ClauseList<Clause> getArguments() {
        return new ClauseList<Clause>();
    }
}

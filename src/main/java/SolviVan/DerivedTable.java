package SolviVan;

/**
 * The FROM of a SELECT that reads a subquery: FROM (SELECT ...) alias.
 */
public class DerivedTable {
    private final DataCache table;

    public DerivedTable(DataCache table) {
        this.table = table;
    }

    public DataCache getTable() {
        return table;
    }

    public QueryModel getQuery() {
        return table.getSubquery();
    }
}

package EvdaRen;

/**
 * The SELECT a table-valued function is called from: its projections and its source (the call).
 */
public class QuerySpec {
    private final ItemList<Projection> projections;
    private final TableSource source;

    public QuerySpec(ItemList<Projection> projections, TableSource source) {
        this.projections = projections;
        this.source = source;
    }

    public ItemList<Projection> getProjections() {
        return projections;
    }

    public TableSource getSource() {
        return source;
    }
}

package SolviVan;

/**
 * The criteria of a statement: its WHERE condition, the column = value clauses of an INSERT or
 * UPDATE, and the table an INSERT ... SELECT reads from (null when none).
 */
public class Filter {
    private Term condition;
    private final ClauseList<Clause> clauses = new ClauseList<Clause>();
    private DataCache source;
    private java.util.List<OrderClause> orderBy = new java.util.ArrayList<OrderClause>();
    private QueryRange range = new QueryRange(-1, -1);

    public Filter(Term condition) {
        this.condition = condition;
    }

    /** The WHERE condition, or null when there is none. */
    public Term getCondition() {
        return condition;
    }

    /** Adds a condition that must hold as well (AND). */
    public void addCondition(Term term) {
        if (term != null) {
            condition = condition == null ? term : new BinaryClause(condition, LogicalOperator.And, term);
        }
    }

    public ClauseList<Clause> getClauses() {
        return clauses;
    }

    public void addClauses(ClauseList<Clause> items) {
        if (items != null) {
            clauses.addAll(items);
        }
    }

    /**
     * The statement's ORDER BY, which a search request sends with the criteria (the same list as
     * Value.getOrderBy()).
     */
    public java.util.List<OrderClause> getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(java.util.List<OrderClause> orderBy) {
        this.orderBy = orderBy != null ? orderBy : new java.util.ArrayList<OrderClause>();
    }

    /** The statement's LIMIT and OFFSET (the same as Value.getRange()); never null. */
    public QueryRange getRange() {
        return range;
    }

    public void setRange(QueryRange range) {
        this.range = range != null ? range : new QueryRange(-1, -1);
    }

    public DataCache getSource() {
        return source;
    }

    public void setSource(DataCache source) {
        this.source = source;
    }
}

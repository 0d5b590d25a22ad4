package SolviVan;

import java.util.List;

/**
 * A query that yields rows: a SELECT or a UNION of SELECTs.
 */
public abstract class QueryModel extends EvdaRen.SelectQuery implements Query, QueryNode {
    /**
     * The LIMIT term, or null.
     */
    public abstract Term getLimitClause();

    public abstract boolean isDistinct();

    /**
     * True when the query groups its rows: GROUP BY, HAVING or an aggregate in the select list.
     */
    public abstract boolean hasGrouping();

    public abstract List<Term> getGroupByColumns();

    public abstract List<OrderClause> getOrderByColumns();

    /**
     * The select list; a "*" item is a null entry.
     */
    public abstract List<Clause> getColumns();

    /**
     * The WHERE term, or null (a UNION has none of its own).
     */
    public Term getCriteria() {
        return null;
    }
}

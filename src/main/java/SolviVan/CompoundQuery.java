package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * left UNION [ALL] right.
 */
public class CompoundQuery extends QueryModel {
    private final QueryModel left;
    private final QueryModel right;
    private final boolean all;

    public CompoundQuery(QueryModel left, QueryModel right, boolean all) {
        this.left = left;
        this.right = right;
        this.all = all;
    }

    public QueryModel getLeft() {
        return left;
    }

    public QueryModel getRight() {
        return right;
    }

    public boolean isAll() {
        return all;
    }

    /**
     * A UNION's own LIMIT and ORDER BY are on the SELECT the parser wraps it in, so it has none.
     */
    @Override
    public Term getLimitClause() {
        return null;
    }

    /**
     * UNION without ALL drops duplicate rows.
     */
    @Override
    public boolean isDistinct() {
        return !all;
    }

    @Override
    public boolean hasGrouping() {
        return false;
    }

    @Override
    public List<Term> getGroupByColumns() {
        return new ArrayList<Term>();
    }

    @Override
    public List<OrderClause> getOrderByColumns() {
        return new ArrayList<OrderClause>();
    }

    /**
     * The first query's select list names the result's columns.
     */
    @Override
    public List<Clause> getColumns() {
        return left.getColumns();
    }
}

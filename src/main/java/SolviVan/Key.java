package SolviVan;

/**
 * What a listener is filed under in an executor's chain; keys are told apart by equals and
 * hashCode. A Key is also a query used as a term (a subquery compared with, or a ModelClause's
 * query): getModel gives that query.
 */
public class Key extends Term {
    private final QueryModel model;

    public Key(QueryModel model) {
        this.model = model;
    }

    public QueryModel getModel() {
        return model;
    }

    /**
     * The engine reads a subquery only in FROM; as a value it has none here.
     */
    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        throw new QueryException("A subquery cannot be used as a value.");
    }
}

package SolviVan;

/**
 * The query a row set is opened for (Executor.openRowSet).
 */
public interface Query {
    /**
     * The query as a statement for a data source adapter (BaseDataSourceAdapter.execute): a
     * QueryModel as the provider's statement (Value); null for a query that is no statement.
     */
    default SQLExpression getExpression() {
        return this instanceof QueryModel ? new SQLExpression(new Value((QueryModel)this)) : null;
    }
}

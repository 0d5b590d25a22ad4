package SolviVan;

/**
 * A SELECT the engine asks a pushdown filter about before it reads the rows (prepareRequest): the
 * query and the statement the provider is given for its table.
 */
public class requestSpec {
    private final SelectQuery query;
    private final StatementContext statement;

    public requestSpec(SelectQuery query, StatementContext statement) {
        this.query = query;
        this.statement = statement;
    }

    public SelectQuery getQuery() {
        return query;
    }

    public StatementContext getStatement() {
        return statement;
    }
}

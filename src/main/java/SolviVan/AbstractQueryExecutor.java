/*
 * Runs a query in fixed steps. A subclass builds the root model from the stored connection
 * context, and the request binds that root into a new module context. The onBuilt hook then sees
 * that context with the request's buffer settings, and the subclass builds the top-level result.
 * The registry given at construction is consulted only by findFunction.
 */
package SolviVan;

public abstract class AbstractQueryExecutor
{
    private FunctionRegistry provider;
    private ConnectionContext context;

    protected AbstractQueryExecutor(ConnectionContext context, FunctionRegistry provider)
    {
        this.provider = provider;
        this.context = context;
    }

    protected abstract QueryModel buildRoot(ConnectionContext contextParam)
            throws Exception;

    protected abstract QueryResult buildResult(QueryRequest request, ConnectionContext context, boolean topLevel)
            throws Exception;

    protected void onBuilt(ConnectionContext context, BufferSettings settings)
    {
    }

    /**
     * Returns a function only for a ColumnClause term whose registry match produces array results;
     * any other term, no match, or a scalar match gives null.
     */
    protected Function findFunction(Term term)
            throws Exception
    {
        if (!(term instanceof ColumnClause))
        {
            return null;
        }
        Function function = provider.lookup((ColumnClause) term, false);
        if (function != null && function.isArrayResult())
        {
            return function;
        }
        return null;
    }

    /**
     * True only for a non-null deterministic function that is not an AggregateFunction.
     */
    protected boolean isAggregate(Function function)
    {
        return (function != null && function.isDeterministic() && !(function instanceof AggregateFunction));
    }

    public QueryResult execute(QueryRequest request)
            throws Exception
    {
        QueryModel root = buildRoot(context);
        // A null root ends the run with a null result before the request is bound or the hook
        // runs.
        if (root == null)
        {
            return null;
        }
        // The root is wrapped in a Value and bound into a new context; the stored context goes to
        // buildRoot unchanged.
        ConnectionContext moduleContext = request.bind(context, new Value(root), null, null);
        onBuilt(moduleContext, request.getBufferSettings());
        return buildResult(request, moduleContext, true);
    }
}

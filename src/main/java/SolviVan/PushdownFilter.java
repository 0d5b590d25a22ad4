package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides, for a statement on one of the provider's tables, how much of it the provider's request
 * applies ("pushdown"), so the engine knows what it must still do to the rows:
 * <ul>
 * <li>handleOperation: the WHERE. Complete when the request applies all of it; None when the
 * engine must filter the rows by the whole WHERE. Filtering again in the engine is always safe.</li>
 * <li>prepareRequest: which of ORDER BY, LIMIT and OFFSET the provider may apply.</li>
 * </ul>
 * A subclass picks the request builder for the statement (createSearchCommand) and says which
 * clauses it takes (isClauseSupported, supportsClause, canRewriteClause).
 */
public abstract class PushdownFilter {
    /** The connection. */
    protected Context connection;
    /** The statement being decided on. */
    protected StatementContext statementContext;
    /** The request builder asked about the statement's clauses; null when none could be made. */
    protected SearchCommand searchCommand;
    /** The last error met while deciding; deciding goes on without the part that failed. */
    protected Exception lastError;
    /** The comparisons on restricted columns found by collectRestrictedClauses. */
    protected final List<RangeClause> restrictedClauses = new ArrayList<RangeClause>();
    /** The columns of the statement's table. */
    protected ParameterSource columnSchema;

    private final List<PendingClause> registeredClauses = new ArrayList<PendingClause>();

    protected PushdownFilter() {
    }

    protected PushdownFilter(Context connection) {
        this.connection = connection;
    }

    public void setConnection(Context connection) {
        this.connection = connection;
    }

    public Context getConnection() {
        return connection;
    }

    public Exception getLastError() {
        return lastError;
    }

    // ---------------------------------------------------------------- the WHERE

    /**
     * Decides on the statement's WHERE: Complete when the request builder applies all of it,
     * None otherwise (also without a WHERE, or without a builder).
     */
    public PushdownResult handleOperation(StatementContext action) throws Exception {
        this.statementContext = action;
        registeredClauses.clear();
        Value target = action.getStatement();
        searchCommand = createSearchCommand(ConnectionStringParser.parametersFor(connection, target.getTableName()), target);
        Term where = target.getCriteria();
        FilterContext filter = connection.createFilterContext(target);
        filter.setState(action.getState());
        boolean supported = where != null && isClauseSupported(where, filter);
        return new PushdownResponse(supported ? PushdownLevel.Complete : PushdownLevel.None);
    }

    /**
     * The request builder to ask about the statement, or null when none can be made.
     */
    protected abstract SearchCommand createSearchCommand(ParameterSource queryParams, Value url);

    /**
     * True when the request applies the whole clause. The default asks supportsClause; a clause it
     * refuses has its builder's pending WHERE clauses registered.
     */
    protected boolean isClauseSupported(Term clause, FilterContext filter) {
        boolean supported = supportsClause(clause);
        if (!supported && searchCommand != null) {
            rewritePendingClauses(ClausePosition.Where);
        }
        return supported;
    }

    /**
     * True when the request applies the clause exactly. The default: no clause.
     */
    protected boolean supportsClause(Term clause) {
        return false;
    }

    /**
     * True when the request can apply the clause at least as a wider filter. The default: no clause.
     */
    protected boolean canRewriteClause(Term clause) {
        return false;
    }

    /**
     * Registers the builder's pending clauses of that part of the statement for the engine.
     */
    protected void rewritePendingClauses(ClausePosition type) {
        if (searchCommand == null) {
            return;
        }
        for (PendingClause pending : searchCommand.getPendingClauses()) {
            if (pending.kind == type) {
                registerClause(pending.clause, type);
            }
        }
    }

    /**
     * Records a clause the engine must apply to the rows.
     */
    protected void registerClause(Term clause, ClausePosition type) {
        if (clause == null) {
            return;
        }
        for (PendingClause registered : registeredClauses) {
            if (registered.clause == clause && registered.kind == type) {
                return;
            }
        }
        registeredClauses.add(new PendingClause(clause, type));
    }

    // ---------------------------------------------------------------- the rest of a SELECT

    /**
     * Decides on a SELECT before its rows are read: which of ORDER BY, LIMIT and OFFSET the
     * provider may apply (those shouldSkipClause does not skip).
     */
    public PushdownResult prepareRequest(requestSpec request) throws Exception {
        if (request.getStatement() != null) {
            this.statementContext = request.getStatement();
        }
        PushdownResult result = prepareContext(request.getQuery());
        FilterContext filter = null;
        if (statementContext != null && connection != null) {
            filter = connection.createFilterContext(statementContext.getStatement());
            filter.setState(statementContext.getState());
        }
        for (QueryClause part : new QueryClause[] {QueryClause.OrderBy, QueryClause.Limit, QueryClause.Offset}) {
            result.setPushed(part, !shouldSkipClause(part, filter));
        }
        return result;
    }

    /**
     * The answer prepareRequest completes; the default: level None.
     */
    protected PushdownResult prepareContext(QueryModel model) {
        return new PushdownResponse(PushdownLevel.None);
    }

    /**
     * Collects the comparisons whose slicing getFieldRestriction decides. The default: the IN lists
     * on a column under AND.
     */
    protected void collectRestrictedClauses(Term clause) {
        if (clause instanceof BinaryClause) {
            BinaryClause binary = (BinaryClause) clause;
            if (binary.getOperator() == LogicalOperator.And) {
                collectRestrictedClauses(binary.getLeft());
                collectRestrictedClauses(binary.getRight());
            }
        } else if (clause instanceof RangeClause) {
            RangeClause range = (RangeClause) clause;
            if (range.getOperator() == Operator.IN && range.getRight() instanceof ListClause
                    && range.getLeft() instanceof ValueClause) {
                restrictedClauses.add(range);
            }
        }
    }

    /**
     * The SlicingMode of the IN list of a comparison on the column. The default: None.
     */
    protected Object getFieldRestriction(RangeClause filterClause, DataCache dataCache, String fieldName) throws SchemaException {
        return new SlicingMode(SlicingMode.SlicingType.None);
    }

    /**
     * True when that part of the statement stays with the engine. The default keeps ORDER BY,
     * LIMIT and OFFSET with the engine.
     */
    protected boolean shouldSkipClause(QueryClause clause, FilterContext filter) {
        return clause != QueryClause.Where;
    }
}

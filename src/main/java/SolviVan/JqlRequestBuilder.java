package SolviVan;

import java.util.List;
import java.util.TimeZone;

/**
 * The request builder of a SELECT on a table read with a jql parameter (USE_JQL: the issues of a
 * board or a sprint), and the base of JiraJqlSearchBuilder: the statement's WHERE and ORDER BY go to
 * the request as JQL (JqlTranslator). A pushdown filter asks it about the WHERE (translate,
 * supports, canRewrite); canExecute() is true when nothing is left to the engine. build() gives the
 * table's read path with its placeholders filled and the jql parameter.
 */
public class JqlRequestBuilder extends RequestBuilder implements JqlClauseTranslator {
    protected final JqlTranslator translator;
    protected final Value target;

    /**
     * @param target the statement (its WHERE, select list and ORDER BY).
     * @param columns the columns of the statement's table.
     */
    public JqlRequestBuilder(Value target, ParameterSource columns) {
        super(target != null ? target.getModel() : null, columns);
        this.target = target;
        this.translator = new JqlTranslator(columns);
        if (target != null) {
            setCriteria(target.getCriteria());
        }
    }

    /**
     * The statement's executor, for the values of bound parameters.
     */
    public void setState(EvaluationState state) {
        translator.setState(state);
    }

    /**
     * The zone JQL date-times are read in (the Jira user's zone).
     */
    public void setTimeZone(TimeZone timeZone) {
        translator.setTimeZone(timeZone);
    }

    public JqlTranslator getTranslator() {
        return translator;
    }

    // ---------------------------------------------------------------- JqlClauseTranslator

    /**
     * Translates the clause; a clause the JQL does not select exactly (or at all) is left to the
     * engine as a pending WHERE clause.
     */
    @Override
    public boolean translate(Term clause, List<TranslatedClause> translated, boolean negated) {
        int count = translated != null ? translated.size() : 0;
        boolean done = translator.translate(clause, translated, negated);
        boolean exact = done && translated != null && translated.size() > count && translated.get(translated.size() - 1).isExact();
        if (!exact) {
            addWhere(clause);
        }
        return done;
    }

    @Override
    public boolean supports(Term clause) {
        return translator.supports(clause);
    }

    @Override
    public boolean canRewrite(Term clause) {
        return translator.canRewrite(clause);
    }

    /**
     * True when the request selects the rows of the WHERE translated so far exactly, so the engine
     * need not filter them again.
     */
    @Override
    public boolean canExecute() {
        return !translator.requiresClientFiltering() && clauses.isEmpty();
    }

    // ---------------------------------------------------------------- building the request

    /**
     * The WHERE goes to the request whole, as JQL (prepareSelect), not condition by condition.
     */
    @Override
    public boolean addCondition(Operator operator, Expression left, Expression right, boolean nullOK, Term condition)
            throws QueryException {
        return false;
    }

    /**
     * The WHERE and ORDER BY as the jql parameter, and the "column = value" conditions that fill
     * the read path's placeholders.
     */
    @Override
    protected void prepareSelect() throws QueryException {
        Term where = statement.getWhere();
        JqlQuery query = translator.buildQuery(where, target != null ? target.getOrderBy() : null);
        for (Term pending : translator.getPendingTerms()) {
            addWhere(pending);
        }
        String[] templates = PathSet.toPaths(getOptions().withParameters(true).getPathSets());
        parameters.addAll(SearchQuery.pathParameters(where, columns, templates));
        String jql = query.toString();
        if (jql.length() > 0) {
            parameters.add(new UrlParameter("jql", jql, "JQL", "="));
        }
    }

    /**
     * The read path whose placeholders the parameters fill; the parameters used go into the path.
     */
    @Override
    protected void prepareOrder() throws QueryException {
        int[] pathIndex = {-1};
        url = QueryTools.buildRequest(parameters, PathSet.toPaths(getOptions().getPathSets()), true, !keyNotFoundOk, true, false,
                pathIndex, table);
    }

    /**
     * A JQL request reads every column of an issue; no column adds to it.
     */
    @Override
    protected void appendValue(ColumnInfo col) {
    }
}

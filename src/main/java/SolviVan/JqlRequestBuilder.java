package SolviVan;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The request builder of a SELECT on a table read with a jql parameter (USE_JQL: the issues of a
 * board or a sprint), and the base of JiraJqlSearchBuilder: the statement's WHERE and ORDER BY go to
 * the request as JQL (JqlTranslator). A pushdown filter asks it about the WHERE (translate,
 * supports, canRewrite); canExecute() is true when nothing is left to the engine. build() gives the
 * table's read path with its placeholders filled and the jql parameter. A "column = value" term
 * that fills a placeholder of the read path (BoardId, SprintId) is applied by the request itself,
 * so it is never left to the engine.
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

    // ---------------------------------------------------------------- JqlClauseTranslator

    /**
     * Translates the clause; a clause the JQL does not select exactly (or at all) is left to the
     * engine as a pending WHERE clause. The AND-ed terms that fill the read path (not under NOT)
     * are applied by the path, and the rest goes to JQL.
     */
    @Override
    public boolean translate(Term clause, List<TranslatedClause> translated, boolean negated) {
        if (!negated) {
            clause = withoutPathTerms(clause);
            if (clause == null) {
                return true;
            }
        }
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
        Term rest = withoutPathTerms(clause);
        return rest == null || translator.supports(rest);
    }

    @Override
    public boolean canRewrite(Term clause) {
        Term rest = withoutPathTerms(clause);
        return rest == null || rest != clause || translator.canRewrite(rest);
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
        String[] templates = PathSet.toPaths(getOptions().withParameters(true).getPathSets());
        for (Term pending : translator.getPendingTerms()) {
            if (!fillsPath(pending, templates)) {
                addWhere(pending);
            }
        }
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
     * The clause without its AND-ed terms that fill a placeholder of the read path (null when
     * nothing else is left).
     */
    private Term withoutPathTerms(Term clause) {
        String[] templates = PathSet.toPaths(getOptions().withParameters(true).getPathSets());
        List<Term> parts = new ArrayList<Term>();
        splitAnd(clause, parts);
        Term rest = null;
        boolean removed = false;
        for (Term part : parts) {
            if (fillsPath(part, templates)) {
                removed = true;
            } else {
                rest = rest == null ? part : new BinaryClause(rest, LogicalOperator.And, part);
            }
        }
        return removed ? rest : clause;
    }

    private static void splitAnd(Term term, List<Term> parts) {
        if (term instanceof BinaryClause && ((BinaryClause) term).getOperator() == LogicalOperator.And) {
            splitAnd(((BinaryClause) term).getLeft(), parts);
            splitAnd(((BinaryClause) term).getRight(), parts);
        } else if (term != null) {
            parts.add(term);
        }
    }

    /**
     * Whether the term (not an AND) is a "column = value" that fills a placeholder of the templates.
     */
    private boolean fillsPath(Term term, String[] templates) {
        return !(term instanceof BinaryClause) && !SearchQuery.pathParameters(term, columns, templates).isEmpty();
    }

    /**
     * A JQL request reads every column of an issue; no column adds to it.
     */
    @Override
    protected void appendValue(ColumnInfo col) {
    }
}

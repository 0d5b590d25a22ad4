package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewrite stage: the ordered list of query rewriters the engine runs on a SELECT's QueryModel
 * before QueryRunner evaluates it. Each step gets the model and the statement's EvaluationState and
 * returns the model to hand on (the same one when it rewrites in place).
 */
public final class RewriteStage {
    /**
     * One rewriter of the stage.
     */
    public interface Step {
        QueryModel apply(QueryModel model, EvaluationState state) throws Exception;
    }

    private static final List<Step> STEPS = new ArrayList<Step>();

    static {
        // col LIKE 'text' without wildcards -> col = 'text', so a request can send it as equality
        STEPS.add((model, state) -> {
            new LikeToEqualRewriter().withTables(state.getTableProvider()).rewriteModel(model);
            return model;
        });
        // literals compared with columns: numbers in the user's locale, 0/1 against BOOLEAN columns
        // as false/true when AllowNormalizeBitAsBool is set
        STEPS.add((model, state) -> {
            FilterValueNormalizer normalizer = new FilterValueNormalizer(state.getSettings());
            normalizer.setColumns(columnsOf(model, state));
            normalizer.withTables(state.getTableProvider()).rewriteModel(model);
            return model;
        });
        // (a || b) || c -> CONCAT_OR(a, b, c)
        STEPS.add((model, state) -> simplify(model, new ConcatOrSimplifier()));
        // IF(c, a, b) -> CASE(null, c, a, b), the engine's CASE WHEN c THEN a ELSE b
        STEPS.add((model, state) -> convertIf(model, new ifToCaseRewriter()));
        // requiredColumn IS NOT NULL -> TRUE (a column the table marks IsRequired and not read-only)
        STEPS.add((model, state) -> {
            TableProvider provider = state.getTableProvider();
            ColumnSource columns = (catalog, schema, table) -> provider.getColumns(new DataCache(catalog, schema, table));
            new NullColumnRewriter(columns).withTables(provider).rewriteModel(model);
            return model;
        });
        // DATE column <= d -> < d + 1 day, > d -> >= d + 1 day (the request compares whole days)
        STEPS.add((model, state) -> {
            new DateRangeRewriter(state.getSettings()).withTables(state.getTableProvider()).rewriteModel(model);
            return model;
        });
    }

    private RewriteStage() {
    }

    /**
     * Replaces the IF calls of a SELECT (nested ones too: in the select list, WHERE, HAVING, GROUP BY
     * and ORDER BY) by what the converter gives for them.
     */
    static QueryModel convertIf(QueryModel model, IfFunctionConverter converter) throws Exception {
        if (!(model instanceof SelectQuery)) {
            return model;
        }
        ClauseRewriter rewriter = new ClauseRewriter() {
            @Override
            protected Clause rewriteClause(Clause clause) throws Exception {
                if (clause instanceof ColumnClause && ((ColumnClause)clause).getArguments() != null) {
                    List<Term> arguments = ((ColumnClause)clause).getArguments();
                    for (int i = 0; i < arguments.size(); i++) {
                        arguments.set(i, rewriteExpression(arguments.get(i)));
                    }
                } else if (clause instanceof ExpressionColumn) {
                    ExpressionColumn column = (ExpressionColumn)clause;
                    Term expression = rewriteExpression(column.getExpression());
                    if (expression != column.getExpression()) {
                        clause = new ExpressionColumn(expression, column.getAlias());
                    }
                }
                return converter.isIfFunction(clause) ? (Clause)converter.convertIfToCase(clause) : clause;
            }

            @Override
            public QueryModel rewriteQuery(QueryModel model) throws Exception {
                super.rewriteQuery(model);
                SelectQuery query = (SelectQuery)model;
                for (int i = 0; i < query.groupBy.size(); i++) {
                    query.groupBy.set(i, rewriteExpression(query.groupBy.get(i)));
                }
                for (int i = 0; i < query.orderBy.size(); i++) {
                    OrderClause order = query.orderBy.get(i);
                    Term term = rewriteExpression(order.getTerm());
                    if (term != order.getTerm()) {
                        query.orderBy.set(i, new OrderClause(term, order.isDescending()));
                    }
                }
                return model;
            }
        };
        return rewriter.rewriteQuery(model);
    }

    /**
     * Applies the simplifier (TermRewriter) to a SELECT's select list, WHERE and HAVING, in place.
     */
    static QueryModel simplify(QueryModel model, Simplifier simplifier) {
        if (model instanceof SelectQuery) {
            SelectQuery query = (SelectQuery)model;
            for (int i = 0; i < query.columns.size(); i++) {
                if (query.columns.get(i) != null) {
                    query.columns.set(i, (Clause)TermRewriter.rewrite(query.columns.get(i), null, simplifier));
                }
            }
            query.where = TermRewriter.rewrite(query.where, null, simplifier);
            query.having = TermRewriter.rewrite(query.having, null, simplifier);
        }
        return model;
    }

    /**
     * The columns of the tables a SELECT reads from the provider (FROM, then the JOINs), or null.
     */
    static ColumnInfo[] columnsOf(QueryModel model, EvaluationState state) throws Exception {
        if (!(model instanceof SelectQuery)) {
            return null;
        }
        TableResolver tables = new TableResolver((SelectQuery)model, state.getTableProvider());
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (DataCache table : tables.getTables()) {
            ColumnInfo[] own = tables.getColumns(table);
            if (own != null) {
                columns.addAll(java.util.Arrays.asList(own));
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    /**
     * Runs every rewriter of the stage, in order, on the model.
     */
    public static QueryModel run(QueryModel model, EvaluationState state) throws Exception {
        for (Step step : STEPS) {
            model = step.apply(model, state);
        }
        return model;
    }
}

/*
 * Rewrites expression trees by replacing terms that can be evaluated up front with constants.
 * Column, value and field references become constants when their resolver supports them and
 * evaluation succeeds. In column-list mode, a sub-query that passes validation is written out as
 * quoted SQL and executed, then replaced by a boolean constant saying whether it returned rows.
 * One evaluator, created on first use, is shared by every evaluation, and any failure hands the
 * term to the base rewriter.
 */
package SolviVan;

/**
 * Replaces logical functions with constants. Sub-queries in the column list
 * are replaced with a boolean telling whether they return rows.
 */
public class BooleanFunctionRewriter extends ExpressionRewriter 
{
    /**
     * Used to build resolvers, run sub-queries and supply the time zone for the constants.
     */
    private final Context connection;
    private Evaluator evaluator;
    private ResolverFactory resolverFactory;

    public BooleanFunctionRewriter(Context connection)
    {
        this.connection = connection;
        this.resolverFactory = connection.getResolverFactory();
    }

    @Override
    protected Term rewriteExpression(Term term) throws Exception {
        if (term instanceof ColumnClause || term instanceof ValueRef || term instanceof FieldRef) {
            final Constant constant = evaluateBooleanFunction(term);
            if (constant != null) {
                return constant;
            }
        } else if (term instanceof SubQuery && mode == Mode.COLUMNS) {
            final QueryModel model = ((SubQuery)term).getQuery();
            if (model != null) {
                try {
                    // A sub-query that fails validation is never executed and goes to the base
                    // rewrite.
                    Validator.validate(model);
                } catch (Exception ignoreValidationError) {
                    return super.rewriteExpression(term); 
                }

                final SqlWriter writer = SqlWriter.create();
                writer.getSettings().setQuoted(true);
                writer.write(model);
                final String queryText = writer.getSql();
                final Result result = new QueryExecutor().execute(connection, 1, queryText); 
                ResultCursor cursor = null;
                try {
                    // The constant depends only on hasRows, not on any value the sub-query
                    // returns.
                    cursor = result.fetch(null);
                    if (cursor.hasRows()) {
                        return new Constant(DataType.BOOLEAN, "true");
                    } else {
                        return new Constant(DataType.BOOLEAN, "false");
                    }
                } finally {
                    // Close errors are swallowed so they cannot replace the constant already being
                    // returned.
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception ignoredCloseException) {
                    }
                }
            }
        }
        return super.rewriteExpression(term);
    }

    @Override
    protected Clause rewriteClause(Clause column) throws Exception {
        // Outside column-list mode, clauses go straight to the base rewriter.
        if (mode != Mode.COLUMNS) {
            return super.rewriteClause(column);
        }

        if (column instanceof ValueClause) {
            final ValueClause valueClause = (ValueClause)column;
            final Term originalTerm = valueClause.getTerm();
            // A ValueClause keeps its alias and value, and only a ColumnClause term inside it is
            // rewritten, through rewriteExpression.
            if (originalTerm != null && originalTerm instanceof ColumnClause) {
                final Term rewrittenTerm = rewriteExpression(originalTerm);
                return new ValueClause(valueClause.getAlias(), valueClause.getValue(), rewrittenTerm);
            }
        } else if (column instanceof ColumnClause || column instanceof ValueRef || column instanceof ConditionClause) {
            final Constant constant = evaluateBooleanFunction(column);
            if (constant != null) {
                // The constant clause keeps the original column name, so the output column is
                // still named the same.
                return new ConstantClause(column.getName(), constant);
            }
        }
        return super.rewriteClause(column);
    }

    private Constant evaluateBooleanFunction(Term term) throws Exception
    {
        // A ColumnClause must resolve to a non-null, non-error result on a trial run and be
        // supported, while value, field and condition terms only need support. Any other term type
        // returns null.
        boolean success = false;
        final Resolver resolver = resolverFactory.create(term);
        if (term instanceof ColumnClause) {
            EvalResult evalResult = null;
            try {
                // A trial run that throws leaves evalResult null, which counts as failure.
                evalResult = resolver.resolve(getEvaluator());
            } catch (Exception ignoreEvalException) {
            }
            success = (evalResult != null && !evalResult.isNull() && !evalResult.isError() && resolver.isSupported());
        } else if (term instanceof ValueRef || term instanceof FieldRef || term instanceof ConditionClause) {
            success = resolver.isSupported();
        }

        if (success) {
            Object value = null;
            try {
                if (term instanceof ColumnClause) {
                    final ColumnClause clause = (ColumnClause)term;
                    // A parameterless column whose identifier already has a value in the
                    // evaluator's map reuses that value; a stored null still falls through to
                    // resolver.evaluate.
                    if (clause.getParameters().size() == 0 && getEvaluator().getValues().containsKey(clause.getIdentifier())) {
                        value = getEvaluator().getValues().get(clause.getIdentifier());
                    }
                }
                if (value == null) {
                    value = resolver.evaluate(getEvaluator(), null);
                }
                final ResultType resultType = resolver.getResultType(getEvaluator());
                ResultType itemType = null;
                // Only dynamic resolvers also pass their result type as the item type.
                if (resolver instanceof DynamicResolver) {
                    itemType = resultType;
                }
                return new Constant(new ValueConstant(resultType.dataType, value, connection.getTimeZone(), itemType));
            } catch (Exception ignoredEvalException) {
            }
        }
        // Reached when the checks fail or evaluation throws, and callers then keep the original
        // term.
        return null;
    }

    private Evaluator getEvaluator()
    {
        // Created once and reused, so values stored in its map stay visible to later terms
        // rewritten by this instance.
        if (evaluator == null) {
            evaluator = new EvaluatorImpl(connection, unknownPriority, null);
        }
        return evaluator;
    }

}

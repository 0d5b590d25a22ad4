/*
 * Wraps one parsed expression as a select-list item. Evaluation, result type and the aggregate
 * test all pass straight to that expression, and the alias given at construction names the output
 * column.
 */
package SolviVan;

/**
 * A select-list item that is an expression other than a column or a call.
 */
public class ExpressionColumn extends Clause implements WrappedTerm {
    private final Term expression;

    public ExpressionColumn(Term expression, String alias) {
        this.expression = expression;
        setAlias(alias);
    }

    public Term getExpression() {
        return expression;
    }

    /** The expression (WrappedTerm). */
    @Override
    public Term getWrappedTerm() {
        return expression;
    }

    @Override
    public String getName() {
        // The name is the expression's own text, kept apart from the alias set in the constructor.
        return expression.getText();
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        return expression.evaluate(state, row);
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        return expression.getResultType(state);
    }

    @Override
    public boolean hasAggregate() {
        return expression.hasAggregate();
    }
}

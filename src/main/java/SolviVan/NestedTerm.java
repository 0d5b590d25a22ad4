/*
 * Wraps a condition written in parentheses: aggregate detection, result type and evaluation all
 * pass straight to the inner term, and only the text differs.
 */
package SolviVan;

/**
 * A condition written in parentheses, kept as a node of its own.
 */
public class NestedTerm extends Term {
    private final Term inner;

    public NestedTerm(Term inner) {
        this.inner = inner;
    }

    public Term getInner() {
        return inner;
    }

    @Override
    public boolean hasAggregate() {
        return inner.hasAggregate();
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        return inner.getResultType(state);
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        return inner.evaluate(state, row);
    }

    @Override
    public String getText() {
        // The inner text is wrapped again, so the term prints with its parentheses.
        return "(" + inner.getText() + ")";
    }
}

/*
 * Combines two conditions with AND or OR: evaluate reads the left side first, evaluates the right
 * only when the left leaves the answer open, and treats null as unknown.
 */
package SolviVan;

/**
 * AND or OR of two conditions, with SQL's three-valued logic.
 */
public class BinaryClause extends FilterExpression implements LogicalExpression {
    private final Term left;
    private final LogicalOperator operator;
    private final Term right;

    public BinaryClause(Term left, LogicalOperator operator, Term right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Term getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Term getRight() {
        return right;
    }

    @Override
    public boolean hasAggregate() {
        return left.hasAggregate() || right.hasAggregate();
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) {
        return new DataTypeInfo(16);
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        Boolean a = state.toBoolean(left.evaluate(state, row));
        boolean and = operator == LogicalOperator.And;
        // A left value opposite to the operator's identity decides alone (false for AND, true for
        // OR), so the right side is not evaluated.
        if (a != null && a.booleanValue() != and) {
            return a;
        }
        Boolean b = state.toBoolean(right.evaluate(state, row));
        if (b != null && b.booleanValue() != and) {
            return b;
        }
        // Neither side decided: null when either is unknown (AND of null and true gives null),
        // otherwise true for AND, false for OR.
        return a == null || b == null ? null : Boolean.valueOf(and);
    }
}

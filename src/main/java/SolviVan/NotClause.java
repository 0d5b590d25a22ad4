/*
 * Negates a condition under three-valued logic: the state converts the operand's value to a
 * Boolean, which is inverted, and null stays null.
 */
package SolviVan;

/**
 * NOT of a condition; NOT of unknown stays unknown.
 */
public class NotClause extends Term implements ConditionNode {
    private final Term operand;

    public NotClause(Term operand) {
        this.operand = operand;
    }

    public Term getOperand() {
        return operand;
    }

    @Override
    public boolean hasAggregate() {
        return operand.hasAggregate();
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) {
        return new DataTypeInfo(16);
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        Boolean value = state.toBoolean(operand.evaluate(state, row));
        // The null check must come first, since unboxing a null value would throw.
        return value == null ? null : Boolean.valueOf(!value);
    }
}

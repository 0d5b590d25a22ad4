package SolviVan;

/**
 * A node that computes a value for one row.
 */
public interface ExpressionNode {
    Object evaluate(EvaluationState state, RowData row) throws Exception;

    DataTypeInfo getResultType(EvaluationState state) throws Exception;

    boolean isConstant() throws Exception;
}

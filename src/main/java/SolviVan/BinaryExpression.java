package SolviVan;

/**
 * An expression of two operands and an operator between them (ExpressionRewriter turns one into
 * an EXPR(operator, left, right) call).
 */
public abstract class BinaryExpression extends Term {
    public abstract Term getLeft();

    public abstract Term getRight();

    /** The operator's text ("+", "-", ...). */
    public abstract String getOperator();
}

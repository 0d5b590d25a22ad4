package SolviVan;

/**
 * A binary arithmetic or string operation (+, -, *, /, %, &, ||) as the parser builds it: the
 * operands and operator of an ArithmeticExpression, which computes its value. getOperatorKind() is
 * the operator as the SQL Operator (CONCAT for ||, UNKNOWN for the arithmetic ones, which that enum
 * does not name), as the simplifiers read it.
 */
public class OperatorTerm extends BinaryExpression {
    private final Term left;
    private final ArithmeticOperator operator;
    private final Term right;
    private final ArithmeticExpression expression;

    public OperatorTerm(Term left, ArithmeticOperator operator, Term right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
        this.expression = new ArithmeticExpression(left, operator, right);
    }

    @Override
    public Term getLeft() {
        return left;
    }

    @Override
    public Term getRight() {
        return right;
    }

    public ArithmeticOperator getArithmeticOperator() {
        return operator;
    }

    @Override
    public String getOperator() {
        switch (operator) {
            case CONCAT: return "||";
            case PLUS: return "+";
            case MINUS: return "-";
            case MULTIPLY: return "*";
            case DIVIDE: return "/";
            case MODULUS: return "%";
            default: return "&";
        }
    }

    public Operator getOperatorKind() {
        return operator == ArithmeticOperator.CONCAT ? Operator.CONCAT : Operator.UNKNOWN;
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
    public boolean isConstant() throws Exception {
        return expression.isConstant();
    }

    @Override
    public boolean hasAggregate() {
        return left.hasAggregate() || right.hasAggregate();
    }

    @Override
    public String getText() {
        return expression.getText();
    }
}

package SolviVan;

import java.util.regex.Pattern;

/**
 * A comparison: =, <>, >, >=, <, <=, [NOT] LIKE, and IS [NOT] NULL (operator IS or IS_NOT with a
 * null right side). A null operand makes the result unknown (null), except for IS.
 */
public class RangeClause extends FilterExpression {
    private final Term left;
    private final Operator operator;
    private final Term right;

    public RangeClause(Term left, Operator operator, Term right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    /** A condition that always holds (1 = 1). */
    public static final RangeClause TRUE = new RangeClause(new Literal(1, java.sql.Types.INTEGER, "1"), Operator.EQUAL,
            new Literal(1, java.sql.Types.INTEGER, "1"));

    private String qualifier;

    /**
     * A comparison with a qualifier of its right side (ANY, ALL), or null for none.
     */
    public RangeClause(Term left, Operator operator, String qualifier, Term right) {
        this(left, operator, right);
        this.qualifier = qualifier;
    }

    /** The qualifier of the right side (ANY, ALL), or null; the parser reads none. */
    public String getQualifier() {
        return qualifier;
    }

    public Term getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public Term getRight() {
        return right;
    }

    /**
     * The LIKE's escape characters as text, or null: the parser reads no ESCAPE, so none.
     */
    public String getEscape() {
        return null;
    }

    @Override
    public boolean hasAggregate() {
        return left.hasAggregate() || (right != null && right.hasAggregate());
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) {
        return new DataTypeInfo(16);
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        Object a = left.evaluate(state, row);
        if (operator == Operator.IS || operator == Operator.IS_NOT) {
            return (a == null) == (operator == Operator.IS);
        }
        Object b = right.evaluate(state, row);
        if (a == null || b == null) {
            return null;
        }
        switch (operator) {
            case LIKE:
                return like(state, a, b);
            case NOT_LIKE:
                return !like(state, a, b);
            case EQUAL:
                return state.compare(a, b) == 0;
            case NOT_EQUAL:
                return state.compare(a, b) != 0;
            case BIGGER:
                return state.compare(a, b) > 0;
            case BIGGER_EQUAL:
                return state.compare(a, b) >= 0;
            case SMALLER:
                return state.compare(a, b) < 0;
            case SMALLER_EQUAL:
                return state.compare(a, b) <= 0;
            default:
                throw new QueryException("Unsupported comparison: " + operator);
        }
    }

    /**
     * LIKE with % for any run of characters and _ for one.
     */
    private static boolean like(EvaluationState state, Object value, Object pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toString().toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        int flags = Pattern.DOTALL | (state.isCaseInsensitive() ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        return Pattern.compile(regex.toString(), flags).matcher(value.toString()).matches();
    }
}

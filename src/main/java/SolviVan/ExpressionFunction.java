/*
 * Implements the EXPR function. With three arguments it applies a binary operator, named by its
 * symbol in the first argument, to the other two values through ArithmeticEvaluator. Otherwise a
 * string first argument is parsed and evaluated as an expression, and any other value passes
 * through unchanged. Either result is converted with the caller's FormatInfo when one is present.
 */
package SolviVan;

public class ExpressionFunction extends AbstractFunction {
    /**
     * Reported by isDeterministic; it is false when the no-argument constructor is used.
     */
    private boolean deterministic;

    public ExpressionFunction() {
        this(false);
    }

    public ExpressionFunction(boolean deterministic) {
        super("EXPR", -99, 1, 3);
        this.deterministic = deterministic;
    }

    @Override
    public boolean isDeterministic() {
        return deterministic;
    }

    /**
     * Maps an operator symbol to its ArithmeticOperator. Any other text, including an empty
     * string, raises an invalid-syntax error that names the text.
     */
    public static ArithmeticOperator toArithmeticOperator(final String s) throws java.lang.Exception {
        if (s.equals("||")) {
            return ArithmeticOperator.CONCAT;
        }
        else if (s.equals("+")) {
            return ArithmeticOperator.PLUS;
        }
        else if (s.equals("-")) {
            return ArithmeticOperator.MINUS;
        }
        else if (s.equals("*")) {
            return ArithmeticOperator.MULTIPLY;
        }
        else if (s.equals("/")) {
            return ArithmeticOperator.DIVIDE;
        }
        else if (s.equals("%")) {
            return ArithmeticOperator.MODULUS;
        }
        else if (s.equals("&")) {
            return ArithmeticOperator.BitwiseAND;
        }
        else {
            throw QueryErrors.create("Function",
                    QueryErrors.format("Invalid expression syntax {0}.", new Object[] { s }), new Object[0]);
        }
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws java.lang.Exception {
        checkArgCount(args);
        Object result = null;
        if (args.length == 3) {
            // A null operator argument becomes "" and therefore fails in toArithmeticOperator.
            ArithmeticOperator op = ExpressionFunction.toArithmeticOperator((args[0] != null) ? (args[0] + "") : "");

            TypedValue left = null;
            TypedValue right = null;
            // Null operands become typed NULL values so the evaluator applies its own null rules.
            // A NULL-typed result is returned as Java null.
            if (isNullValue(args[1])) {
                left = new TypedValue(DataType.NULL, null);
            }
            else {
                left = ValueFactory.fromObject(args[1]);
            }

            if (isNullValue(args[2])) {
                right = new TypedValue(DataType.NULL, null);
            }
            else {
                right = ValueFactory.fromObject(args[2]);
            }

            TypedValue tv = ArithmeticEvaluator.evaluate(op, left, right);
            if (tv.getType() == DataType.NULL) {
                result = null;
            }
            else {
                result = tv.getValue();
            }
        }
        else {
            // When there are not exactly three arguments, only args[0] is read.
            if (args[0] instanceof String) {
                String expr = (String) args[0];
                // Null or empty text is returned as it is instead of being parsed.
                if (PlatformUtil.isNullOrEmpty(expr)) {
                    result = expr;
                }
                else {
                    try {
                        result = ExpressionParser.parse(expr).evaluate(null);
                    }
                    catch (ExpressionSyntaxException e) {
                        String msg = "";
                        final int index = e.getPosition();
                        // The caret line uses position - 1 spaces, so the position is 1-based:
                        // position 4 puts '^' under the fourth character of the echoed expression.
                        // A position of 0 or less gives an empty detail.
                        if (index > 0) {
                            msg += PlatformUtil.LINE_SEPARATOR + expr + PlatformUtil.LINE_SEPARATOR;
                            for (int i = 0; i < index - 1; i++) {
                                msg += " ";
                            }
                            msg += "^";
                        }
                        throw QueryErrors.create("Function",
                                QueryErrors.format("Invalid expression syntax {0}.", new Object[] { msg }),
                                new Object[0]);
                    }
                }
            }
            else {
                result = args[0];
            }
        }
        // Applies the requested output type and format to the result of either branch, including a
        // null result.
        FormatInfo fi = context.getFormatInfo();
        if (fi != null) {

            return Values.convert(result, fi.type, fi.format, null);
        }
        else {
            return result;
        }
    }
}

/*
 * A recursive-descent parser that turns constant expression text into a tree of Node objects
 * evaluated later. parse reads one expression from level 0, skips trailing space and rejects any
 * text left over. Each level parses its tighter neighbour for operands and folds operators left to
 * right, so 8-3-2 becomes (8-3)-2. The only state is the text and the read position pos, which
 * error reports from 1.
 */
package SolviVan;

import java.math.BigDecimal;

/**
 * Parses the constant expressions EXPR takes as text: numbers, 'quoted' text ('' stands for one
 * quote), NULL, parentheses, unary + and -, and the binary operators, tightest first: * / %, then
 * + -, then &, then ||. Operands are combined by ArithmeticEvaluator.
 */
public class ExpressionParser {
    /**
     * A parsed expression.
     */
    public interface Node {
        /**
         * The value; the context is not read (the expressions have no names to look up).
         */
        Object evaluate(Object context) throws Exception;
    }

    private final String text;
    private int pos;

    private ExpressionParser(String text) {
        this.text = text;
    }

    public static Node parse(String text) throws ExpressionSyntaxException {
        ExpressionParser parser = new ExpressionParser(text);
        Node node = parser.parseLevel(0);
        parser.skipSpace();
        if (parser.pos < text.length()) {
            throw parser.error();
        }
        return node;
    }

    /**
     * Operator groups run from loosest (index 0) to tightest; the level at index i takes operands
     * from level i+1, and past the last level a unary term is read.
     */
    private static final String[][] LEVELS = {{"||"}, {"&"}, {"+", "-"}, {"*", "/", "%"}};

    private Node parseLevel(int level) throws ExpressionSyntaxException {
        if (level == LEVELS.length) {
            return parseUnary();
        }
        Node left = parseLevel(level + 1);
        while (true) {
            skipSpace();
            String op = null;
            for (String candidate : LEVELS[level]) {
                // The last matching candidate wins, and a single & is refused when && follows, so
                // && ends the level and is left over as an error in parse.
                if (text.startsWith(candidate, pos) && !(candidate.equals("&") && text.startsWith("&&", pos))) {
                    op = candidate;
                }
            }
            if (op == null) {
                return left;
            }
            pos += op.length();
            ArithmeticOperator operator;
            try {
                // An operator symbol the function table cannot map is reported as a syntax error
                // just after the symbol.
                operator = ExpressionFunction.toArithmeticOperator(op);
            } catch (Exception e) {
                throw error();
            }
            // The right operand comes from the next tighter level, so 1+2*3 parses as 1+(2*3), and
            // the loop makes equal operators left-associative.
            left = binary(operator, left, parseLevel(level + 1));
        }
    }

    private static Node binary(final ArithmeticOperator op, final Node left, final Node right) {
        return new Node() {
            public Object evaluate(Object context) throws Exception {
                TypedValue result = ArithmeticEvaluator.evaluate(op, ValueFactory.fromObject(left.evaluate(context)),
                        ValueFactory.fromObject(right.evaluate(context)));
                return result.getValue();
            }
        };
    }

    private Node parseUnary() throws ExpressionSyntaxException {
        skipSpace();
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            boolean minus = text.charAt(pos++) == '-';
            Node operand = parseUnary();
            // Unary minus becomes 0 minus the operand and unary plus the operand itself; since it
            // is read below every binary level, -2*3 is (0-2)*3.
            return minus ? binary(ArithmeticOperator.MINUS, constant(Integer.valueOf(0)), operand) : operand;
        }
        return parsePrimary();
    }

    private Node parsePrimary() throws ExpressionSyntaxException {
        skipSpace();
        if (pos >= text.length()) {
            throw error();
        }
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            Node inner = parseLevel(0);
            skipSpace();
            if (pos >= text.length() || text.charAt(pos) != ')') {
                throw error();
            }
            pos++;
            return inner;
        }
        if (c == '\'') {
            StringBuilder value = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw error();
                }
                char ch = text.charAt(pos++);
                // Two quotes in a row give one quote in the value, so 'it''s' reads as it's; a
                // quote not followed by another ends the text.
                if (ch == '\'') {
                    if (pos < text.length() && text.charAt(pos) == '\'') {
                        pos++;
                    } else {
                        return constant(value.toString());
                    }
                }
                value.append(ch);
            }
        }
        if (text.regionMatches(true, pos, "NULL", 0, 4)) {
            pos += 4;
            return constant(null);
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        String number = text.substring(start, pos);
        try {
            // Digits alone give an Integer when the value fits in 32 bits, else a Long
            // (3000000000). Digits with a dot give a BigDecimal (1.5), and an exponent gives a
            // Double (1e3 is 1000.0).
            if (number.matches("\\d+")) {
                long whole = Long.parseLong(number);
                return constant(whole == (int)whole ? (Object)Integer.valueOf((int)whole) : (Object)Long.valueOf(whole));
            }
            if (number.matches("\\d*\\.?\\d*")) {
                return constant(new BigDecimal(number));
            }
            return constant(Double.valueOf(number));
        } catch (NumberFormatException e) {
            // Anything that is no number, including an empty run where a letter stands in place of
            // an operand, fails here and reports where the run started.
            pos = start;
            throw error();
        }
    }

    private static Node constant(final Object value) {
        return new Node() {
            public Object evaluate(Object context) {
                return value;
            }
        };
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private ExpressionSyntaxException error() {
        // Positions count from 1, so failing at the first character reports 1.
        return new ExpressionSyntaxException("Invalid expression syntax.", pos + 1);
    }
}

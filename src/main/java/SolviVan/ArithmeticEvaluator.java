package SolviVan;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Applies an arithmetic operator to two typed values. A NULL operand gives NULL. CONCAT, and PLUS
 * on two texts, join the texts. Otherwise the operands are numbers (text is read as a number,
 * a boolean is 1 or 0): two whole numbers give a whole number (Integer when both are Integer and
 * the result fits, else Long; division truncates), a BigDecimal operand gives a BigDecimal, and
 * any other gives a Double. BitwiseAND works on whole numbers. Division or modulus of whole or
 * decimal numbers by zero throws.
 */
public class ArithmeticEvaluator {
    public static TypedValue evaluate(ArithmeticOperator op, TypedValue left, TypedValue right) throws Exception {
        if (left.getType() == DataType.NULL || right.getType() == DataType.NULL) {
            return new TypedValue(DataType.NULL, null);
        }
        Object a = left.getValue();
        Object b = right.getValue();
        if (op == ArithmeticOperator.CONCAT
                || (op == ArithmeticOperator.PLUS && left.getType() == DataType.STRING && right.getType() == DataType.STRING)) {
            return new TypedValue(DataType.STRING, ValueConverter.asString(a, "") + ValueConverter.asString(b, ""));
        }
        if (left.getType() == DataType.DATETIME || right.getType() == DataType.DATETIME) {
            throw ErrorBuilder.build("Function", "Invalid data types for the operator {0}.", new Object[]{op});
        }
        Number x = toNumber(a);
        Number y = toNumber(b);
        if (isWhole(x) && isWhole(y)) {
            long p = x.longValue();
            long q = y.longValue();
            long r;
            switch (op) {
                case PLUS: r = p + q; break;
                case MINUS: r = p - q; break;
                case MULTIPLY: r = p * q; break;
                case DIVIDE: r = p / nonZero(q); break;
                case MODULUS: r = p % nonZero(q); break;
                default: r = p & q; break;
            }
            boolean ints = x instanceof Integer && y instanceof Integer && r == (int)r;
            return new TypedValue(DataType.NUMBER, ints ? (Object)Integer.valueOf((int)r) : (Object)Long.valueOf(r));
        }
        if (op == ArithmeticOperator.BitwiseAND) {
            throw ErrorBuilder.build("Function", "Invalid data types for the operator {0}.", new Object[]{op});
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            BigDecimal p = ValueConverter.getDecimal(x, null);
            BigDecimal q = ValueConverter.getDecimal(y, null);
            BigDecimal r;
            switch (op) {
                case PLUS: r = p.add(q); break;
                case MINUS: r = p.subtract(q); break;
                case MULTIPLY: r = p.multiply(q); break;
                case DIVIDE: nonZero(q.signum()); r = p.divide(q, MathContext.DECIMAL128); break;
                default: nonZero(q.signum()); r = p.remainder(q); break;
            }
            return new TypedValue(DataType.NUMBER, r);
        }
        double p = x.doubleValue();
        double q = y.doubleValue();
        double r;
        switch (op) {
            case PLUS: r = p + q; break;
            case MINUS: r = p - q; break;
            case MULTIPLY: r = p * q; break;
            case DIVIDE: r = p / q; break;
            default: r = p % q; break;
        }
        return new TypedValue(DataType.NUMBER, Double.valueOf(r));
    }

    private static boolean isWhole(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private static long nonZero(long q) throws QueryException {
        if (q == 0) {
            throw ErrorBuilder.build("Function", ErrorBuilder.format("Divide by zero."), null);
        }
        return q;
    }

    /**
     * The value as a Number: numbers as they are, a boolean as 1 or 0, text as a whole number when
     * it is one, else as a BigDecimal.
     */
    private static Number toNumber(Object value) throws QueryException {
        if (value instanceof Number) {
            return (Number)value;
        }
        if (value instanceof Boolean) {
            return Integer.valueOf(((Boolean)value).booleanValue() ? 1 : 0);
        }
        BigDecimal number = ValueConverter.getDecimal(value, BigDecimal.ZERO);
        if (number.scale() <= 0) {
            try {
                long whole = number.longValueExact();
                return whole == (int)whole ? (Number)Integer.valueOf((int)whole) : (Number)Long.valueOf(whole);
            } catch (ArithmeticException e) {
                // too large for a long: stays a BigDecimal
            }
        }
        return number;
    }
}

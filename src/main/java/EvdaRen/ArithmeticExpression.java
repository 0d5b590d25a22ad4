/*
 * Computes a binary expression for one row. A null from either operand gives null, and
 * concatenation joins both values as strings. Every other operator chooses long, double or
 * BigDecimal arithmetic from the type that resolveType settles once and caches. evaluate then
 * narrows the helper's result back to that type.
 */
package EvdaRen;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/**
 * Evaluates a binary arithmetic or concatenation expression.
 */
public final class ArithmeticExpression extends ExpressionBase {
	private final Expression left;
	private final Expression right;
	private final ArithmeticOperator operator;
	/**
	 * Set on the first resolveType call and never reset, so later calls skip asking the children
	 * for their types.
	 */
	private TypeInfo resultType;

	public ArithmeticExpression(Expression left, ArithmeticOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public Object evaluate(ExecutionContext stpm, Row row) throws Exception {
		// If the left value is null, the right side is not evaluated at all.
		Object leftValue = left.evaluate(stpm, row);
		if (leftValue == null) {
			return null;
		}

		Object rightValue = right.evaluate(stpm, row);
		if (rightValue == null) {
			return null;
		}

		ValueConverter encoding = stpm.getConverter();
		// Concatenation ignores the resolved type and uses the context's converter with an
		// empty-string fallback.
		if (ArithmeticOperator.CONCAT == operator) {
			return encoding.asString(leftValue, "") + encoding.asString(rightValue, "");
		}

		TypeInfo type = resolveType(stpm);
		// When the resolved type code is 12, plus also joins the values as strings instead of
		// adding them.
		if (ArithmeticOperator.PLUS == operator && 12 == type.sqlType) {
			return encoding.asString(leftValue, "") + encoding.asString(rightValue, "");
		}

		// Narrow integer types are computed as long and cast down, so they wrap: TINYINT 100 + 100
		// is 200, and (byte) 200 is -56.
		switch (type.sqlType) {
			case Types.TINYINT:
				return (byte) (int) evalLong(stpm, leftValue, rightValue, operator);
			case Types.SMALLINT:
				return (short) (int) evalLong(stpm, leftValue, rightValue, operator);
			case Types.INTEGER:
				return (int) evalLong(stpm, leftValue, rightValue, operator);
			case Types.BIGINT:
				return evalLong(stpm, leftValue, rightValue, operator);
			case Types.FLOAT:
				return (float) evalDouble(stpm, leftValue, rightValue, operator);
			case Types.DOUBLE:
				return evalDouble(stpm, leftValue, rightValue, operator);
			case Types.DECIMAL:
			case Types.NUMERIC:
				return evalDecimal(stpm, leftValue, rightValue, operator);
			// Codes 5000 to 5003 follow the SMALLINT, INTEGER, BIGINT and DECIMAL paths, in that
			// order.
			case 5000:
				return (short) (int) evalLong(stpm, leftValue, rightValue, operator);
			case 5001:
				return (int) evalLong(stpm, leftValue, rightValue, operator);
			case 5002:
				return evalLong(stpm, leftValue, rightValue, operator);
			case 5003:
				return evalDecimal(stpm, leftValue, rightValue, operator);
			default:
				break;
		}

		throw Errors.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
	}

	/**
	 * Operands convert to long with 0 as the fallback. Division truncates (7 / 2 = 3, -7 % 2 =
	 * -1), overflow wraps, and a zero divisor throws ArithmeticException.
	 */
	private long evalLong(ExecutionContext stpm, Object leftValue, Object rightValue, ArithmeticOperator operator) throws Exception {
		ValueConverter encoding = stpm.getConverter();
		long left = encoding.asLong(leftValue, 0L);
		long right = encoding.asLong(rightValue, 0L);

		if (ArithmeticOperator.PLUS == operator) {
			return right + left;
		} else if (ArithmeticOperator.MINUS == operator) {
			return left - right;
		} else if (ArithmeticOperator.MODULUS == operator) {
			return left % right;
		} else if (ArithmeticOperator.MULTIPLY == operator) {
			return left * right;
		} else if (ArithmeticOperator.DIVIDE == operator) {
			return left / right;
		}

		throw Errors.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
	}

	/**
	 * On doubles a zero divisor yields Infinity or NaN instead of throwing, and % keeps the sign
	 * of the left operand: -7.5 % 2 = -1.5.
	 */
	private double evalDouble(ExecutionContext stpm, Object leftValue, Object rightValue, ArithmeticOperator operator) throws Exception {
		ValueConverter encoding = stpm.getConverter();
		double left = encoding.asDouble(leftValue, 0.0);
		double right = encoding.asDouble(rightValue, 0.0);

		if (ArithmeticOperator.PLUS == operator) {
			return right + left;
		} else if (ArithmeticOperator.MINUS == operator) {
			return left - right;
		} else if (ArithmeticOperator.MODULUS == operator) {
			return left % right;
		} else if (ArithmeticOperator.MULTIPLY == operator) {
			return left * right;
		} else if (ArithmeticOperator.DIVIDE == operator) {
			return left / right;
		}

		throw Errors.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
	}

	/**
	 * Sum, difference and product are exact, and a zero divisor makes divide and remainder throw
	 * ArithmeticException.
	 */
	private BigDecimal evalDecimal(ExecutionContext stpm, Object leftValue, Object rightValue, ArithmeticOperator operator) throws Exception {
		ValueConverter encoding = stpm.getConverter();
		BigDecimal left = encoding.asDecimal(leftValue, (BigDecimal) null);
		BigDecimal right = encoding.asDecimal(rightValue, (BigDecimal) null);

		// A quotient is rounded to 34 digits, e.g. 1 / 3.
		if (ArithmeticOperator.PLUS == operator) {
			return left.add(right);
		} else if (ArithmeticOperator.MINUS == operator) {
			return left.subtract(right);
		} else if (ArithmeticOperator.MULTIPLY == operator) {
			return left.multiply(right);
		} else if (ArithmeticOperator.DIVIDE == operator) {
			return left.divide(right, MathContext.DECIMAL128);
		} else if (ArithmeticOperator.MODULUS == operator) {
			return left.remainder(right);
		}

		throw Errors.create(ErrorCategory.SQL, "Unable to evaluate the expression.");
	}

	@Override
	public TypeInfo resolveType(ExecutionContext stpm) throws Exception {
		// The left type wins unless TypeRules.shouldPromote says to take the right type instead.
		if (resultType == null) {
			resultType = left.resolveType(stpm);

			TypeInfo rightType = right.resolveType(stpm);
			if (TypeRules.shouldPromote(resultType.sqlType, rightType.sqlType)) {
				resultType = rightType;
			}
		}

		return resultType;
	}

	@Override
	public boolean isConstant() throws Exception {
		return left.isConstant() && right.isConstant();
	}
}

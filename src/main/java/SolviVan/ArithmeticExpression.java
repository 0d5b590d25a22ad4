/*
 * Evaluates one binary arithmetic node against a row. The left operand is evaluated first, then
 * the right one, and a null from either ends evaluation with null. CONCAT, and PLUS whose result
 * type code is 12, join the two values as strings. Otherwise getResultType picks a type from the
 * operands, and the values are computed through a long, double or BigDecimal helper and then
 * narrowed to that type's width.
 */
package SolviVan;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/**
 * This class deals with operations.
 *
 */
public final class ArithmeticExpression extends BaseExpression {

	private final ExpressionNode leftOperand;

	private final ExpressionNode rightOperand;

	private final ArithmeticOperator operator;

	/**
	 * Computed lazily and cached by getResultType, so the operand types are read only once per
	 * node; the CONCAT path never sets it.
	 */
	private DataTypeInfo resultType;

	public ArithmeticExpression(ExpressionNode leftOperand, ArithmeticOperator operator, ExpressionNode rightOperand) {
		this.leftOperand = leftOperand;
		this.operator = operator;
		this.rightOperand = rightOperand;
	}

	@Override
	public Object evaluate(EvaluationState state, RowData row) throws Exception {
		// If the left value is null, the right operand is never evaluated, so its errors and side
		// effects are skipped.
		Object leftValue = leftOperand.evaluate(state, row);
		if (leftValue == null) {
			return null;
		}

		Object rightValue = rightOperand.evaluate(state, row);
		if (rightValue == null) {
			return null;
		}

		ValueConverter converter = state.getConverter();
		// Handled before any type is resolved, so operands of unrelated types never need a numeric
		// result type.
		if (ArithmeticOperator.CONCAT == operator) { // If string concatenation
			String left = converter.getString(leftValue, "");
			String right = converter.getString(rightValue, "");

			return left + right;
		}

		DataTypeInfo type = getResultType(state);
		// Example: PLUS on "ab" and "c" with a promoted type code of 12 returns "abc" instead of
		// attempting numeric addition.
		if ((ArithmeticOperator.PLUS == operator) && (12 == type.sqlType)) { // If the result of an addition is the concatenation of two strings
			String left = converter.getString(leftValue, "");
			String right = converter.getString(rightValue, "");

			return left + right;
		}

		// Integral types are computed in 64 bits and then cast, so they wrap silently: for
		// TINYINT, 100 + 100 = 200 becomes (byte) 200 = -56.
		switch (type.sqlType) {
		case Types.TINYINT:
			return (byte) (int) evaluateLong(state, leftValue, rightValue, operator);
		case Types.BIGINT:
			return evaluateLong(state, leftValue, rightValue, operator);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return evaluateDecimal(state, leftValue, rightValue, operator);
		case Types.INTEGER:
			return (int) evaluateLong(state, leftValue, rightValue, operator);
		case Types.SMALLINT:
			return (short) (int) evaluateLong(state, leftValue, rightValue, operator);
		case Types.FLOAT:
			return (float) evaluateDouble(state, leftValue, rightValue, operator);
		case Types.DOUBLE:
			return evaluateDouble(state, leftValue, rightValue, operator);
		// These codes reuse the same helpers: 5000 narrows to short, 5001 to int, 5002 stays long
		// and 5003 uses BigDecimal.
		case 5000:
			return (short) (int) evaluateLong(state, leftValue, rightValue, operator);
		case 5001:
			return (int) evaluateLong(state, leftValue, rightValue, operator);
		case 5002:
			return evaluateLong(state, leftValue, rightValue, operator);
		case 5003:
			return evaluateDecimal(state, leftValue, rightValue, operator);
		default:
			throw ErrorFactory.create(ErrorType.SQL, "Unable to evaluate the expression.");
		}
	}

	@Override
	public DataTypeInfo getResultType(EvaluationState state) throws Exception {
		// Example: if the left operand is INTEGER and shouldPromote(INTEGER, DOUBLE) is true for a
		// DOUBLE right operand, the node's type is DOUBLE.
		if (resultType == null) {
			// Take the right operand's type when it is preferred over the left one
			resultType = leftOperand.getResultType(state);
			DataTypeInfo newType = rightOperand.getResultType(state);

			if (TypePromotion.shouldPromote(resultType.sqlType, newType.sqlType)) {
				resultType = newType;
			}
		}

		return resultType;
	}

	@Override
	public boolean isConstant() throws Exception {
		// A node is constant only when both operands are.
		return leftOperand.isConstant() && rightOperand.isConstant();
	}

	private long evaluateLong(EvaluationState state, Object leftValue, Object rightValue,
			ArithmeticOperator operator) throws Exception {
		ValueConverter converter = state.getConverter();
		long a = converter.getLong(leftValue, 0L);
		long b = converter.getLong(rightValue, 0L);

		if (ArithmeticOperator.PLUS == operator) {
			return b + a;
		}
		if (ArithmeticOperator.MINUS == operator) {
			return a - b;
		}
		if (ArithmeticOperator.MODULUS == operator) {
			// Long % and / by zero throw ArithmeticException; Long.MIN_VALUE / -1 overflows back
			// to Long.MIN_VALUE.
			return a % b;
		}
		if (ArithmeticOperator.MULTIPLY == operator) {
			return a * b;
		}
		if (ArithmeticOperator.DIVIDE == operator) {
			// Integer division truncates toward zero: 7 / -2 gives -3.
			return a / b;
		}

		throw ErrorFactory.create(ErrorType.SQL, "Unable to evaluate the expression.");
	}

	private double evaluateDouble(EvaluationState state, Object leftValue,
			Object rightValue, ArithmeticOperator operator) throws Exception {
		ValueConverter converter = state.getConverter();
		double a = converter.getDouble(leftValue, 0.0);
		double b = converter.getDouble(rightValue, 0.0);

		if (ArithmeticOperator.PLUS == operator) {
			return b + a;
		}
		if (ArithmeticOperator.MINUS == operator) {
			return a - b;
		}
		if (ArithmeticOperator.MODULUS == operator) {
			// Double arithmetic never throws: 7.0 % 0.0 is NaN, and 7.0 / 0.0 is Infinity.
			return a % b;
		}
		if (ArithmeticOperator.MULTIPLY == operator) {
			return a * b;
		}
		if (ArithmeticOperator.DIVIDE == operator) {
			return a / b;
		}

		throw ErrorFactory.create(ErrorType.SQL, "Unable to evaluate the expression.");
	}

	/**
	 * A quotient is rounded to 34 digits (1 / 3 is 0.333...); dividing by zero throws
	 * ArithmeticException.
	 */
	private BigDecimal evaluateDecimal(EvaluationState state, Object leftValue,
			Object rightValue, ArithmeticOperator operator) throws Exception {
		ValueConverter converter = state.getConverter();
		BigDecimal a = converter.getDecimal(leftValue, (BigDecimal) null);
		BigDecimal b = converter.getDecimal(rightValue, (BigDecimal) null);

		if (ArithmeticOperator.PLUS == operator) {
			return a.add(b);
		}
		if (ArithmeticOperator.MINUS == operator) {
			return a.subtract(b);
		}
		if (ArithmeticOperator.MULTIPLY == operator) {
			return a.multiply(b);
		}
		if (ArithmeticOperator.DIVIDE == operator) {
			return a.divide(b, MathContext.DECIMAL128);
		}
		if (ArithmeticOperator.MODULUS == operator) {
			// The sign follows the dividend: -7 remainder 2 is -1.
			return a.remainder(b);
		}

		// Reached only for operators other than these five, because CONCAT returns earlier in
		// evaluate.
		throw ErrorFactory.create(ErrorType.SQL, "Unable to evaluate the expression.");
	}

}

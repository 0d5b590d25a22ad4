/*
 * Evaluates AND or OR over two operand readers with three-valued null handling, and converts each
 * non-null operand to a boolean through the row's converter with false as the default.
 */
package EvdaRen;

/**
 * AND / OR of two operands. A null operand gives null unless the other operand
 * alone decides the result.
 */
public final class LogicalExpression extends AbstractBooleanOptionDialect {
	private final ColumnReader leftExpr;
	private final ColumnReader rightExpr;
	private final BoolOperator operator;

	public LogicalExpression(ColumnReader leftExpr, BoolOperator opr,
			ColumnReader rightExpr) {
		this.leftExpr = leftExpr;
		this.operator = opr;
		this.rightExpr = rightExpr;
	}

	@Override
	public Object evaluate(ResultSetRow from, RowSourceInterface dataValueSource)
			throws Exception {
		// Both operands are evaluated before the operator is checked, so the right side runs even
		// when the left side alone decides the result.
		Object leftObj = this.leftExpr.evaluate(from, dataValueSource);
		Object rightObj = this.rightExpr.evaluate(from, dataValueSource);
		if (this.operator == BoolOperator.And) {
			// Example: null AND false gives false, null AND true gives null, and null AND null
			// gives null.
			if ((leftObj == null) || (rightObj == null)) {
				boolean isvalid;
				if (leftObj != null) {
					isvalid = from.getConverter().toBoolean(leftObj, false);
				} else {
					if (rightObj != null) {
						isvalid = from.getConverter().toBoolean(rightObj, false);
					} else {
						return null;
					}
				}
				if (isvalid) {
					return null;
				}
				return Boolean.valueOf(false);
			}
			boolean leftValid = from.getConverter()
					.toBoolean(leftObj, false);
			return Boolean.valueOf(leftValid && from.getConverter()
					.toBoolean(rightObj, false));
		}
		// OR mirrors this: null OR true gives true, and null OR false gives null.
		if ((leftObj == null) || (rightObj == null)) {
			boolean isvalid;
			if (leftObj != null) {
				isvalid = from.getConverter().toBoolean(leftObj, false);
			} else {
				if (rightObj != null) {
					isvalid = from.getConverter().toBoolean(rightObj, false);
				} else {
					return null;
				}
			}
			if (isvalid) {
				return Boolean.valueOf(true);
			}
			return null;
		}
		boolean leftValid = from.getConverter().toBoolean(leftObj,
				false);
		return Boolean.valueOf(leftValid || from.getConverter().toBoolean(rightObj,
				false));
	}

	@Override
	public ValueHolder getDataType(ResultSetRow from) throws Exception {
		return ValueHolder.BOOLEAN;
	}

	@Override
	public boolean isConstant() throws Exception {
		// Constant only when both operands are constant.
		return (this.leftExpr.isConstant()) && (this.rightExpr.isConstant());
	}
}

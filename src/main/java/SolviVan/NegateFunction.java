/*
 * Implements NEGATE for one argument: null stays null, each supported numeric box type is negated
 * by subtracting it from zero, and any other type raises an error.
 */
package SolviVan;

import java.math.BigDecimal;

public class NegateFunction extends FunctionBase
{
	public NegateFunction()
	{
		super("NEGATE", -99, 1, 1);
	}

	@Override
	public Object evaluate(FunctionContext fcx, Object[] values) throws Exception
	{
		checkArgCount(values);
		if (isNullValue(values[0]))
		{
			return null;
		}
		if (values[0] instanceof Short)
		{
			// A Short result is widened to Integer, e.g. Short 5 gives Integer -5.
			return Integer.valueOf(0 - ((Short) values[0]).shortValue());
		}
		if (values[0] instanceof Integer)
		{
			return Integer.valueOf(0 - ((Integer) values[0]).intValue());
		}
		if (values[0] instanceof Long)
		{
			return Long.valueOf(0 - ((Long) values[0]).longValue());
		}
		if (values[0] instanceof Double)
		{
			// Double and Float keep their own boxed type.
			return 0.0 - ((Double) values[0]).doubleValue();
		}
		if (values[0] instanceof Float)
		{
			return 0.0F - ((Float) values[0]).floatValue();
		}
		if (values[0] instanceof BigDecimal)
		{
			final BigDecimal value = (BigDecimal) values[0];
			// Subtracting from zero keeps the value's scale, e.g. 1.50 gives -1.50.
			return new BigDecimal("0").subtract(value);
		}
		throw FunctionErrors.create("Function", FunctionErrors.localize("Invalid dataTypes for Function NEGATE."), new Object[0]);
	}

}

/*
 * Computes COT as cos(x)/sin(x) of its first argument, returning null for a null argument and
 * passing the quotient through toNumberOrNull.
 */
package SolviVan;

public class CotFunction extends ScalarFunction
{
	public CotFunction()
	{
		super("COT", 8, 1, 1);
	}

	@Override
	public Object evaluate(FunctionContext context, Object[] args) throws Exception
	{
		checkArgCount(args);
		if (isNullValue(args[0]))
		{
			return null;
		}
		double number = valueConverter.toDouble(args[0], 0.0D);
		return toNumberOrNull(Math.cos(number) / Math.sin(number));
	}
}

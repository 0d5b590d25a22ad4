/*
 * Implements one-argument LOG10: null gives null; otherwise the value is converted to double and
 * its Math.log10 passes through toNumberOrNull.
 */
package SolviVan;

public class Log10Function extends AbstractFunction
{
	public Log10Function ()
	{
		super("LOG10", 8, 1, 1); //$NON-NLS-1$
	}
	@Override
	public Object evaluate (FunctionContext context, Object[] args)
			throws Exception
	{
		checkArgCount(args);

        if (isNullValue(args[0]))
        {
            return null;
        }

        double number = valueConverter.toDouble(args[0], 1.0);
        // log10(100) is 2; zero gives negative infinity and a negative number gives NaN.
        number = Math.log10(number);
        return toNumberOrNull(number);
	}
}

/*
 * Implements GETUTCDATE. With an argument, a DateValue or a parseable date string is converted to
 * UTC. With no argument, the result comes from NowFunction.
 */
package SolviVan;

public class GetUtcDateFunction extends AbstractFunction
{
    public GetUtcDateFunction()
    {
        super("GETUTCDATE", 93, 0, 1);
    }

	@Override
	public Object evaluate(FunctionContext context, Object[] args)	throws Exception
	{
		checkArgCount(args);

		if(args != null && args.length > 0)
		{
			Object arg = args[0];
			DateValue dt = null;

			if (arg instanceof String)
			{
				// A string that fails to parse leaves dt null, so the call returns null instead of
				// throwing.
				try
				{
					dt = DateValue.parse((String)arg);
				}catch(Exception e) {}
			}

			else if (arg instanceof DateValue)
			{
				dt = (DateValue)arg;
			}

			if(dt != null)
				return dt.toUtc();

			return null;
		}

		NowFunction func = new NowFunction();
		return func.evaluate(context, args);
	}
}

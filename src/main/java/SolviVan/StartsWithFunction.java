/*
 * Implements STARTSWITH on two arguments, returning Integer 1 when the first string begins with
 * the second and 0 otherwise.
 */
package SolviVan;

public class StartsWithFunction extends FunctionBase
{
	public StartsWithFunction()
	{
		super("STARTSWITH", 4, 2, 2);
	}

	@Override
	public Object evaluate
	(
		FunctionContext fcx, Object[] values)
		throws Exception
	{
		// A failed argument check gives a null result.
		if (!checkArgs(values, true))
		{
			return null;
		}
		final String value = ValueConverter.asString(values[0], "");
		final String prefix = ValueConverter.asString(values[1], "");
		if (fcx.isCaseSensitive())
		{
			return value.startsWith(prefix) ? Integer.valueOf(1) : Integer.valueOf(0);
		}
		else
		{
			// Without case sensitivity, a match after either lower-casing or upper-casing both
			// strings counts, e.g. "Abc" with "aB" gives 1.
			final boolean insensitive = value.toLowerCase().startsWith(prefix.toLowerCase());
			final boolean sensitive = value.toUpperCase().startsWith(prefix.toUpperCase());
			if (!insensitive && !sensitive)
			{
				return Integer.valueOf(0);
			}
			else
			{
				return Integer.valueOf(1);
			}
		}
	}
}

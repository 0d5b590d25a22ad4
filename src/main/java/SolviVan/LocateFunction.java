/*
 * Implements LOCATE(substring, string[, start]) with 1-based positions. A null in either of the
 * first two arguments gives null.
 */
package SolviVan;

public class LocateFunction extends AbstractFunction
{
	private static final StringSearcher stringSearcher = new StringSearcher();

	public LocateFunction()
    {
        super("LOCATE", 4, 2, 3);
    }

	@Override
	public Object evaluate(FunctionContext context, Object[] args) throws Exception
	{
		checkArgCount(args);

		if (isNullValue(args[0]) || isNullValue(args[1]))
			return null;

		String substring = valueConverter.asString(args[0], (String) null);
		String fullString = valueConverter.asString(args[1], (String) null);

		String position;

		if (args.length == 2)
			position = stringSearcher.indexOf(fullString, new String[]{substring});
		else
		{
			int positionInStr = valueConverter.asInt(args[2], 0);

			// The 1-based start is made 0-based for the searcher, so a start of 3 is passed as
			// "2".
			positionInStr -= 1;

			position = stringSearcher.indexOf(fullString, new String[]{substring, positionInStr+""});
		}

		// A position that can't be read as an int counts as -1, which gives 0. A found index of 4
		// gives 5.
		return (valueConverter.asInt(position, -1) + 1);
	}
}

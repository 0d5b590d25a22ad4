/*
 * A CURRENT_DATE function: after checkArgCount it returns today's SqlDate rebuilt from only the
 * year, month and day, which drops the time of day.
 */
package SolviVan;

public class CurrentDateFunction extends AbstractFunction
{
	/**
	* Constructor
	*/
	public CurrentDateFunction()
	{
		super("CURRENT_DATE", 91, 0, 0);
	}

	@Override
	public Object evaluate(final FunctionContext context, final Object[] args) throws Exception
	{
		checkArgCount(args);

		final SqlDate date = SqlDate.now();
		//excludes time part
		return new SqlDate(date.getYear(), date.getMonth(), date.getDay());
	}
}

/*
 * Returns a timestamp one year before today: the date is rebuilt from year, month and day only,
 * then moved back a year; no arguments are accepted.
 */
package SolviVan;

import java.sql.Types;

/**
 * Represents LAST_YEAR function in SQL Script.
 */
public class LastYearFunction extends AbstractFunction {

	public LastYearFunction() {
		super("LAST_YEAR", Types.TIMESTAMP, 0, 0);
	}

	@Override
	public Object evaluate(FunctionContext context, Object[] args)
			throws Exception {
		checkArgCount(args);
		DateTime today = DateTime.today();
		DateTime date = new DateTime(today.getYear(), today.getMonth(),
				today.getDay());
		date.addYears(-1);
		return date;
	}
}

/*
 * Implements a SQL date truncation function. evaluate maps an optional unit keyword to a DatePart
 * through a static table. The static truncate then builds a new DateTime in which every field
 * below that unit is zeroed or reset to its first value. A missing or unknown keyword ends as
 * DatePart.NONE, which truncate rejects with an error.
 */
package SolviVan;

import java.util.Hashtable;

public class DateTruncFunction extends SqlFunction {

	/**
	 * Keyword lookup is exact and case-sensitive, so "dd" is not found and fails while "DD" works;
	 * several keywords map to the same DatePart.
	 */
	private static final Hashtable<String, DatePart> truncUnits = new Hashtable<String, DatePart>();


	static {
		truncUnits.put("CC", DatePart.FIRST_YEAR_OF_THE_CENTURY);
		truncUnits.put("SCC", DatePart.FIRST_YEAR_OF_THE_CENTURY);

		truncUnits.put("SYYYY", DatePart.YEAR);
		truncUnits.put("YYYY", DatePart.YEAR);
		truncUnits.put("YEAR", DatePart.YEAR);
		truncUnits.put("SYEAR", DatePart.YEAR);
		truncUnits.put("YYY", DatePart.YEAR);
		truncUnits.put("YY", DatePart.YEAR);
		truncUnits.put("Y", DatePart.YEAR);

		truncUnits.put("Q", DatePart.QUARTER);

		truncUnits.put("MONTH", DatePart.MONTH);
		truncUnits.put("MON", DatePart.MONTH);
		truncUnits.put("MM", DatePart.MONTH);
		truncUnits.put("RM", DatePart.MONTH);

		truncUnits.put("WW", DatePart.WEEKDAY_OF_THE_YEAR);
		truncUnits.put("W", DatePart.WEEKDAY_OF_THE_MONTH);

		truncUnits.put("DDD", DatePart.DAY);
		truncUnits.put("DD", DatePart.DAY);
		truncUnits.put("J", DatePart.DAY);

		truncUnits.put("DAY", DatePart.FIRST_DAY_OF_WEEK);
		truncUnits.put("DY", DatePart.FIRST_DAY_OF_WEEK);
		truncUnits.put("D", DatePart.FIRST_DAY_OF_WEEK);

		truncUnits.put("HH", DatePart.HOUR);
		truncUnits.put("HH12", DatePart.HOUR);
		truncUnits.put("HH24", DatePart.HOUR);

		truncUnits.put("MI", DatePart.MINUTE);
	}


	public DateTruncFunction() {
		super("DATE_TRUNC", 93, 1, 2);
	}


	@SuppressWarnings("fallthrough")
	@Override
	public Object evaluate(FunctionContext context, Object[] args) throws Exception {
		checkArgCount(args);
		// A null first argument yields a SQL null without the unit keyword being looked at.
		if (isNullValue(args[0])) {
			return null;
		}

		DateTime dt = cloneOrConvertDate(context, args[0], null);

		DatePart piece = DatePart.NONE;
		// With no second argument the unit defaults to DD, which truncates to midnight of the same
		// day.
		String item = "DD";
		if (args.length > 1) {
			item = Values.asString(args[1], (String)null);
		}
		// Hashtable.containsKey throws on a null key, so a null keyword is not looked up. A null
		// or unknown keyword leaves piece as NONE, which truncate rejects.
		if (item != null && truncUnits.containsKey(item))
			piece = truncUnits.get(item);

		return truncate(dt, piece);
	}


	public static DateTime truncate(DateTime dateVal, DatePart piece) throws Exception {
		switch (piece) {

			case FIRST_YEAR_OF_THE_CENTURY: {
				int year = dateVal.getYear();
				// Years above 99 go back to the century's year ending in 01: 2024 gives
				// (2023/100)*100+1 = 2001, and 2000 gives 1901. Years up to 99 stay unchanged.
				if (year > 99) {
					year = ((year-1)/100)*100+1;
				}
				return new DateTime(year, 1, 1, 0, 0, 0);
			}

			case YEAR:
				return new DateTime(dateVal.getYear(), 1, 1, 0, 0, 0);

			case QUARTER:
				{
					int month = dateVal.getMonth();
					// Subtracting (month-1)%3 gives the quarter's first month: August (8) gives
					// 8-1 = 7, and March (3) gives 3-2 = 1.
					return new DateTime(dateVal.getYear(), (month-(month-1)%3), 1, 0, 0, 0);
				}

			case MONTH:
				return new DateTime(dateVal.getYear(), dateVal.getMonth(), 1, 0, 0, 0);

			case WEEKDAY_OF_THE_YEAR: {
				DateTime theDate = (DateTime)dateVal.clone();
				// Moves the date back to the nearest day on the same weekday as
				// January 1.
				theDate.addDays(-((theDate.getDayOfWeek() - new DateTime(theDate.getYear(), 1, 1, 0, 0, 0).getDayOfWeek() + 7) % 7));
				// The +7 keeps the difference non-negative before %7: date weekday 1 and January 1
				// weekday 3 give (1-3+7)%7 = 5 days back. The result is then set to midnight.
				return new DateTime(theDate.getYear(), theDate.getMonth(), theDate.getDay(), 0, 0, 0);
			}

			case WEEKDAY_OF_THE_MONTH: {
				DateTime theDate = (DateTime)dateVal.clone();
				// This is the same shift as the yearly case, anchored to the weekday of the
				// month's first day, so the result never falls before that day.
				theDate.addDays(-((theDate.getDayOfWeek() - new DateTime(theDate.getYear(), theDate.getMonth(), 1, 0, 0, 0).getDayOfWeek() + 7) % 7));
				return new DateTime(theDate.getYear(), theDate.getMonth(), theDate.getDay(), 0, 0, 0);
			}

			case DAY:
				return new DateTime(dateVal.getYear(),
					dateVal.getMonth(),
					dateVal.getDay(), 0, 0, 0);

			case WEEK:
			case FIRST_DAY_OF_WEEK: {
				DateTime theDate = (DateTime)dateVal.clone();
				// The date moves back by its own day-of-week number, landing on the day numbered
				// zero by getDayOfWeek. WEEK shares this path, but no keyword in the table maps to
				// it.
				theDate.addDays(-theDate.getDayOfWeek());
				return new DateTime(theDate.getYear(), theDate.getMonth(), theDate.getDay(), 0, 0, 0);
			}

			case HOUR:
				return new DateTime(dateVal.getYear(),
					dateVal.getMonth(),
					dateVal.getDay(),
					dateVal.getHour(), 0, 0);

			case MINUTE:
				return new DateTime(dateVal.getYear(),
					dateVal.getMonth(),
					dateVal.getDay(),
					dateVal.getHour(),
					dateVal.getMinute(), 0);

			case SECOND:
				return new DateTime(dateVal.getYear(),
					dateVal.getMonth(),
					dateVal.getDay(),
					dateVal.getHour(),
					dateVal.getMinute(),
					dateVal.getSecond());

			case MILLISECOND:
				return new DateTime(dateVal.getYear(),
					dateVal.getMonth(),
					dateVal.getDay(),
					dateVal.getHour(),
					dateVal.getMinute(),
					dateVal.getSecond(),
					dateVal.getMillisecond());

			case NONE:
			default:
				// NONE, which comes from a null or unlisted keyword, lands here and raises a
				// Function error instead of returning a value.
				throw ErrorFactory.create("Function", ErrorFactory.localize("Invalid date-part string."), new Object[0]);
		}
	}

}

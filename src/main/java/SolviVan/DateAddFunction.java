/*
 * Implements a three-argument DATEADD that shifts a date, timestamp or time value by a count of
 * date-part units named by a string. The unit string is lowercased and looked up in a static alias
 * table, and the count is converted to a long. evaluate then takes one of two branches: TimeValue
 * inputs accept only time-of-day units and are adjusted on a copy, while everything else is turned
 * into a DateTimeValue and adjusted by calendar or clock units. getResultType follows the same
 * split, so the declared type is TIME for time inputs and TIMESTAMP otherwise.
 */
package SolviVan;

import java.sql.Types;
import java.util.Hashtable;

public class DateAddFunction extends AbstractFunction {

    /**
     * The third slot, the value being shifted, is given as Types.TIMESTAMP.
     */
    private static final int[] PROBABLE_INDICES = new int[] { -99, -99, Types.TIMESTAMP };

    /**
     * Maps each accepted unit spelling, all in lower case, to its DatePart, with several aliases
     * sharing one part: yy, yyyy and year all mean YEAR. Lookups must use lowercased keys, which
     * evaluate ensures.
     */
    private static final Hashtable<String, DatePart> sDatePartUnits
        = new Hashtable<String, DatePart>();

    static {
        sDatePartUnits.put("year", DatePart.YEAR);
        sDatePartUnits.put("yy", DatePart.YEAR);
        sDatePartUnits.put("yyyy", DatePart.YEAR);
        sDatePartUnits.put("quarter", DatePart.QUARTER);
        sDatePartUnits.put("qq", DatePart.QUARTER);
        sDatePartUnits.put("q", DatePart.QUARTER);
        sDatePartUnits.put("month", DatePart.MONTH);
        sDatePartUnits.put("mm", DatePart.MONTH);
        sDatePartUnits.put("m", DatePart.MONTH);
        sDatePartUnits.put("dayofyear", DatePart.DAY_OF_YEAR);
        sDatePartUnits.put("dy", DatePart.DAY_OF_YEAR);
        sDatePartUnits.put("y", DatePart.DAY_OF_YEAR);
        sDatePartUnits.put("day", DatePart.DAY);
        sDatePartUnits.put("dd", DatePart.DAY);
        sDatePartUnits.put("d", DatePart.DAY);
        sDatePartUnits.put("week", DatePart.WEEK);
        sDatePartUnits.put("wk", DatePart.WEEK);
        sDatePartUnits.put("ww", DatePart.WEEK);
        sDatePartUnits.put("weekday", DatePart.WEEKDAY);
        sDatePartUnits.put("dw", DatePart.WEEKDAY);
        sDatePartUnits.put("hour", DatePart.HOUR);
        sDatePartUnits.put("hh", DatePart.HOUR);
        sDatePartUnits.put("minute", DatePart.MINUTE);
        sDatePartUnits.put("mi", DatePart.MINUTE);
        sDatePartUnits.put("n", DatePart.MINUTE);
        sDatePartUnits.put("second", DatePart.SECOND);
        sDatePartUnits.put("ss", DatePart.SECOND);
        sDatePartUnits.put("s", DatePart.SECOND);
        sDatePartUnits.put("millisecond", DatePart.MILLISECOND);
        sDatePartUnits.put("ms", DatePart.MILLISECOND);
        sDatePartUnits.put("microsecond", DatePart.MICROSECOND);
        sDatePartUnits.put("mcs", DatePart.MICROSECOND);
        sDatePartUnits.put("nanosecond", DatePart.NANOSECOND);
        sDatePartUnits.put("ns", DatePart.NANOSECOND);
    }

    public DateAddFunction() {
        super("DATEADD", Types.TIMESTAMP, 3, 3);
    }

    @Override
    public int[] getIndices() {
        return PROBABLE_INDICES;
    }

    @Override
    public int getResultType(Object[] args) {
        // Falls back to TIMESTAMP when arguments are missing or fewer than three, since the type
        // can only be decided from the third one.
        if (args != null && args.length >= 3) {
            Object obj2 = args[2];
            if (obj2 instanceof TimeValue) {
                return Types.TIME;
            }
        }
        return Types.TIMESTAMP;
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args)
    throws Exception {
        checkArgCount(args);

        Object timestampObject = args[2];
        // A null count or null date yields SQL null before the unit is checked, so DATEADD(null,
        // null, x) returns null rather than raising the unit error.
        if (isNullValue(args[1]) || isNullValue(timestampObject)) {
            return null;
        }

        if (isNullValue(args[0]))
            throw ErrorMessages.error("Function",
                    ErrorMessages.getText("The first parameter of function [{0}] is invalid, please make sure the first parameter is quoted."),
                    new Object[] { getName() });

        long n = Values.toLong(args[1], 0L);
        // Lowercasing makes units case-insensitive, so QQ finds QUARTER; a unit missing from the
        // table stays NONE and is rejected by the default branch of either switch.
        String unitStr = Values.asString(args[0], "").toLowerCase();
        DatePart unit = DatePart.NONE;
        if (sDatePartUnits.containsKey(unitStr))
            unit = sDatePartUnits.get(unitStr);

        if (timestampObject instanceof TimeValue) {
            TimeValue ziVal = (TimeValue) timestampObject;
            // Adjustments go to the result of copy(), not to the argument object itself.
            ziVal = ziVal.copy();
            // Date units such as DAY or MONTH are not listed here, so on a time value they reach
            // the default branch and raise the invalid date part error.
            switch (unit) {
                case HOUR:
                    ziVal.addHours((int) n);
                    break;
                case MINUTE:
                    ziVal.addMinutes((int) n);
                    break;
                case SECOND:
                    ziVal.addSeconds((int) n);
                    break;
                case MILLISECOND:
                    ziVal.addMilliseconds((int) n);
                    break;
                case MICROSECOND:
                    throw ErrorMessages.error("Function",
                            ErrorMessages.getText("Microsecond is not yet supported."), new Object[] {});
                case NANOSECOND:
                    throw ErrorMessages.error("Function",
                            ErrorMessages.getText("Nanosecond is not yet supported."), new Object[] {});
                default:
                    throw ErrorMessages.error("Function", ErrorMessages.formatText("Invalid date part string [{0}],", new Object[] { unitStr }),new Object[] {});
            }
            return ziVal;
        }


        DateTimeValue result = cloneOrConvertDate(context, timestampObject, null);
        switch (unit) {
            case HOUR:
                result.addHours((int) n);
                break;
            case MINUTE:
                result.addMinutes((int) n);
                break;
            case SECOND:
                result.addSeconds(n);
                break;
            case MILLISECOND:
                result.addMilliseconds(n);
                break;
            case MICROSECOND:
                throw ErrorMessages.error("Function",
                        ErrorMessages.getText("Microsecond is not yet supported."), new Object[] {});
            case NANOSECOND:
                throw ErrorMessages.error("Function",
                        ErrorMessages.getText("Nanosecond is not yet supported."), new Object[] {});
            case YEAR:
                result.addYears((int) n);
                break;
            case QUARTER:
                // The cast applies before the multiplication, so the month count is computed in
                // int: n = 2 quarters adds 6 months.
                result.addMonths((int) n * 3);
                break;
            case MONTH:
                result.addMonths((int) n);
                break;
            // Day of year and weekday both move by plain days, the same as DAY.
            case DAY_OF_YEAR:
            case DAY:
            case WEEKDAY:
                result.addDays((int) n);
                break;
            case WEEK:
                // A week is seven days, so n = -1 moves the date back 7 days.
                result.addDays((int) n * 7);
                break;
            default:
                throw ErrorMessages.error("Function",
                        ErrorMessages.formatText("Invalid date part string [{0}],", new Object[] { unitStr }), new Object[] {});
        }

        return result;
    }

}

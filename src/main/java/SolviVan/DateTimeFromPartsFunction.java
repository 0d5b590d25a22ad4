/*
 * Builds a DateTimeValue from seven separate arguments: year, month, day, hour, minute, second and
 * millisecond. Each argument is first converted to an int on its own, and a failed conversion is
 * raised as a function error that names that part. The parts are then range-checked in that same
 * order, and the first failing part is the one reported. Only a value that passes every check
 * reaches the DateTimeValue constructor.
 */
package SolviVan;

/**
 * SQL-Funktion DATETIMEFROMPARTS.
 * DATETIMEFROMPARTS ( [jahr], [monat], [tag], [stunde], [minute], [sekunde], [millisekunde] )
 *
 */
public class DateTimeFromPartsFunction
    extends AbstractFunction
{
    /**
     * Konstruktor.
     */
    public DateTimeFromPartsFunction()
    {
        super("DATETIMEFROMPARTS", 93, 7, 7);
    }

    /**
     * Fuehrt die Funktion aus, gibt einen Datetime-Wert zurueck
     *
     * @param context FunctionContext
     * @param args Object[]
     * @return Object
     * @throws Exception
     */
    @Override
    public Object evaluate(FunctionContext context, Object[] args)
        throws Exception
    {
        // Runs before any of the fixed indexes 0 to 6 of args are read below.
        checkArgCount(args);

        // Every part is either overwritten by its conversion or the method throws first. If the
        // converter falls back to its 0 default, the range checks still apply: month 0 or day 0 is
        // rejected, while year, hour, minute, second and millisecond accept 0.
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int millisecond = 0;

        // Jahr

        try {
            // Each conversion has its own try block, so the error message names the exact part
            // that failed; the caught exception itself is not passed on.
            year = valueConverter.toInt(args[0], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Year is not a valid value."));
        }

        // Monat

        try {
            month = valueConverter.toInt(args[1], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Month is not a valid value."));
        }

        // Tag

        try {
            day = valueConverter.toInt(args[2], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Day is not a valid value."));
        }

        // Stunde

        try {
            hour = valueConverter.toInt(args[3], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Hour is not a valid value."));
        }

        // Minute

        try {
            minute = valueConverter.toInt(args[4], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Minutes is not a valid value."));
        }

        // Sekunde

        try {
            second = valueConverter.toInt(args[5], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Seconds is not a valid value."));
        }

        // Millisekunde

        try {
            millisecond = valueConverter.toInt(args[6], 0);
        }
        catch (Exception e) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Milliseconds are not a valid value."));
        }

        // The checks run in a fixed order and the first failure wins. For example, year 2024,
        // month 13, day 0 reports the month error, not the day error. The year has only a lower
        // bound of 0.
        if ((year < 0)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Year is not a valid value."));
        }
        else if ((month < 1) || (month > 12)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Month is not a valid value."));
        }
        else if ((day < 1) || (day > 31)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Day is not a valid value."));
        }
        else if ((hour < 0) || (hour > 23)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Hour is not a valid value."));
        }
        else if ((minute < 0) || (minute > 59)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Minutes is not a valid value."));
        }
        else if ((second < 0) || (second > 59)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Seconds is not a valid value."));
        }
        else if ((millisecond < 0) || (millisecond > 999)) {
            throw FunctionErrors.create("Function", FunctionErrors.translate("Milliseconds are not a valid value."));
        }
        else {
            // Reached only when all seven parts are inside their ranges.
            return new DateTimeValue(year, month, day, hour, minute, second, millisecond);
        }
    }
}

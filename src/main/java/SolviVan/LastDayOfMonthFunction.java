/*
 * Implements LDMONTH: takes a date converted from the first argument (the current date as
 * fallback), shifts it by an optional second argument in months, and returns the last day of that
 * month. A mid-January date in a leap year shifted by 1 gives 29 February.
 */
package SolviVan;

public class LastDayOfMonthFunction extends AbstractFunction {
    public LastDayOfMonthFunction() {
        super("LDMONTH", 91, 1, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] arguments) throws Exception {
        this.checkArgCount(arguments);
        CalendarDate date = this.cloneOrConvertDate(context, arguments[0], CalendarDate.now());
        if(arguments.length >= 2) {
            date.addMonths(this.valueConverter.toInt(arguments[1], 0));
        }

        return new CalendarDate(date.getYear(), date.getMonth(), date.getDaysInMonth());
    }
}

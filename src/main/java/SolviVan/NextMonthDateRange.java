/*
 * Supplies the NEXT_MONTH range. Both bounds start from the current date moved forward by one or
 * two months, reset to day 1 at midnight, and are formatted as datetime literals with the source's
 * date formatter.
 */
package SolviVan;

class NextMonthDateRange
    extends DateRangeFunction
{
    public NextMonthDateRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "NEXT_MONTH";
    }

    // First day of next month.
    @Override
    public LiteralValue getFirstNode() {
        CalendarDate startDate = new CalendarDate();
        startDate.addMonths(1);
        // Day 1 is set after the months are added, so from 15 May the start is 1 June at 00:00:00.
        startDate = new CalendarDate(startDate.getYear(), startDate.getMonth(), 1, 0, 0, 0);
        return new LiteralValue(LiteralType.DATETIME, this.source.getDateFormatter().format(startDate));
    }

    // First day of the month after next.
    @Override
    public LiteralValue getLastNode() {
        CalendarDate startDate = new CalendarDate();
        startDate.addMonths(2);
        startDate = new CalendarDate(startDate.getYear(), startDate.getMonth(), 1, 0, 0, 0);
        return new LiteralValue(LiteralType.DATETIME, this.source.getDateFormatter().format(startDate));
    }
}

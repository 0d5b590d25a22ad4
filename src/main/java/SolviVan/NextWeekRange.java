/*
 * Gives the bounds of the NEXT_WEEK date range. The first node is midnight after moving today
 * forward by 7 - getDayOfWeek() days, and the last node is midnight seven days after that. For
 * example, with a getDayOfWeek() of 3 the range starts 4 days from now and ends 11 days from now.
 */
package SolviVan;

class NextWeekRange extends DateRange {
    public NextWeekRange(Settings context) {
        super(context);
    }

    @Override
    public String getText() {
        return "NEXT_WEEK";
    }

    @Override
    public Literal getFirstNode() {
        DateTimeValue nws = new DateTimeValue();
        nws.addDays(7 - nws.getDayOfWeek());
        nws = new DateTimeValue(nws.getYear(), nws.getMonth(), nws.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, super.source.getValueConverter().convert(nws));
    }

    @Override
    public Literal getLastNode() {
        DateTimeValue nwe = new DateTimeValue();
        nwe.addDays(7 - nwe.getDayOfWeek() + 7);
        nwe = new DateTimeValue(nwe.getYear(), nwe.getMonth(), nwe.getDay(), 0, 0, 0);
        return new Literal(DataType.DATETIME, super.source.getValueConverter().convert(nwe));
    }
}

/*
 * Supplies the NEXT_N_WEEKS range as two midnight datetimes formatted with the source's formatter.
 * The first is today moved forward by 7 minus the day-of-week number, and the last is that day
 * moved a further 7 × position days.
 */
package SolviVan;

class NextNWeeksFunction extends RelativeDateFunction {
    public NextNWeeksFunction(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "NEXT_N_WEEKS";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        // Moves forward 7 minus the day-of-week number, for example 4 days when getDayOfWeek
        // returns 3; rebuilding the date from year, month and day then drops the time of day.
        date.addDays(7 - date.getDayOfWeek());
        DateTime date2 = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, source.getFormatter().format(date2));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        // Adds 7 × position days beyond the first node, so a position of 2 ends 14 days after it.
        date.addDays(7 - date.getDayOfWeek() + 7 * this.position);
        DateTime date2 = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, source.getFormatter().format(date2));
    }
}

/*
 * Gives the bounds of next year as DATETIME value nodes, each formatted with the settings' date
 * format.
 */
package SolviVan;

/**
 * Next year: 1 January of next year to 1 January of the year after, at midnight.
 */
class NextYearRange extends DateRange {
    public NextYearRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "NEXT_YEAR";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        // Adding one year and then rebuilding from the year alone drops the month and day, so any
        // day of year Y gives 1 January of Y+1 at midnight.
        date.addYears(1);
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        // Two years on gives the end bound, 1 January of Y+2.
        date.addYears(2);
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

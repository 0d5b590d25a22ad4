/*
 * Builds the LAST_YEAR range as DATETIME nodes, formatted by the settings, from midnight 1 January
 * last year to midnight 1 January this year.
 */
package SolviVan;

/**
 * Last year: 1 January of last year to 1 January of this year, at midnight.
 */
class LastYearRange extends DateRange {
    public LastYearRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "LAST_YEAR";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        date.addYears(-1);
        // Keeping only the shifted year drops month, day and time: any day in year Y gives 1
        // January of Y-1.
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class DateRange extends RelativeDateRange {
    protected DateRange(Settings settings) {
        super(settings);
    }

    /**
     * Midnight of the day that lies the given number of days from today (0: today, -1: yesterday), as
     * a datetime value in the settings' date format.
     */
    protected ValueNode midnightIn(int days) {
        DateTime date = new DateTime();
        date.addDays(days);
        date = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

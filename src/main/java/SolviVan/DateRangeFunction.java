package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class DateRangeFunction extends DateRange {
    protected DateRangeFunction(Settings settings) {
        super(settings);
    }
}

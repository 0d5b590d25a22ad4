package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class RelativeDateFunction extends DateRangeFunction {
    protected RelativeDateFunction(Settings settings) {
        super(settings);
    }
}

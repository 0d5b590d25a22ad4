package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class Period extends DateLiteral {
    protected Period(Settings settings) {
        super(settings);
    }
}

package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class RangeToken extends RelativeDateFunction {
    protected RangeToken(Settings settings) {
        super(settings);
    }
}

package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class AbstractRange extends RangeToken {
    protected AbstractRange(Settings settings) {
        super(settings);
    }
}

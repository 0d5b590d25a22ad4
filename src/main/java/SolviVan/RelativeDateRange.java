package SolviVan;

/**
 * A date literal (see DateLiteral) under the name some of the range classes extend.
 */
abstract class RelativeDateRange extends Period {
    protected RelativeDateRange(Settings settings) {
        super(settings);
    }
}

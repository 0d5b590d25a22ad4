package SolviVan;

/**
 * NextQuarter under the name DateLiteralRegistry gives it: the next calendar quarter.
 */
class NextQuarterRange extends NextQuarter {
    public NextQuarterRange(Settings settings) {
        super(settings);
    }
}

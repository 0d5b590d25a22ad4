/*
 * Gives TODAY as a range: its first bound is midnightIn(0) and its last is midnightIn(1), both
 * from the inherited helper.
 */
package SolviVan;

/**
 * Today: midnight today to midnight tomorrow.
 */
class TodayRange extends DateRange {
    public TodayRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "TODAY";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(0);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(1);
    }
}

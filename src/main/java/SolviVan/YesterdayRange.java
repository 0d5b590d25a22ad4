/*
 * Names the range YESTERDAY and gives its bounds as day offsets to midnightIn: -1 for the first
 * node, 0 for the last.
 */
package SolviVan;

/**
 * Yesterday: midnight yesterday to midnight today.
 */
class YesterdayRange extends DateRange {
    public YesterdayRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "YESTERDAY";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(-1);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(0);
    }
}

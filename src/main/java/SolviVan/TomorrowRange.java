/*
 * Gives the range covering the whole of tomorrow, from midnightIn(1) up to midnightIn(2), under
 * the name TOMORROW.
 */
package SolviVan;

/**
 * Tomorrow: midnight tomorrow to midnight the day after.
 */
class TomorrowRange extends DateRange {
    public TomorrowRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "TOMORROW";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(1);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(2);
    }
}

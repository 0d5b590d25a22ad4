package SolviVan;

/**
 * The next n days (n the position): midnight tomorrow to midnight 1 + n days ahead.
 */
class NextNDaysRange extends DateRange {
    public NextNDaysRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "NEXT_N_DAYS";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(1);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(1 + this.position);
    }
}

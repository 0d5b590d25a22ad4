package SolviVan;

/**
 * The next 90 days: midnight tomorrow to midnight 91 days ahead (Last90DaysRange ends at midnight today).
 */
class Next90DaysRange extends DateRange {
    public Next90DaysRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "NEXT_90_DAYS";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(1);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(91);
    }
}

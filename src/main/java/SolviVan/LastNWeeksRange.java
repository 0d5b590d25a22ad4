package SolviVan;

/**
 * The last n weeks (n the position): the start of the week n weeks back to the start of this week, weeks starting on Sunday at midnight.
 */
class LastNWeeksRange extends DateRange {
    public LastNWeeksRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "LAST_N_WEEKS";
    }

    @Override
    public ValueNode getFirstNode() {
        return midnightIn(-1 * new DateTime().getDayOfWeek() - 7 * this.position);
    }

    @Override
    public ValueNode getLastNode() {
        return midnightIn(-1 * new DateTime().getDayOfWeek());
    }
}

package SolviVan;

/**
 * The last n years (n the position): 1 January n years back to 1 January of this year, at midnight.
 */
class LastNYearsRange extends DateRange {
    public LastNYearsRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "LAST_N_YEARS";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        date.addYears(-1 * this.position);
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        date = new DateTime(date.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

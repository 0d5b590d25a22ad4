package SolviVan;

/**
 * The last n months (n the position): the first of the month n months back to the first of this month, at midnight.
 */
class LastNMonthsRange extends DateRange {
    public LastNMonthsRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "LAST_N_MONTHS";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        date.addMonths(-1 * this.position);
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

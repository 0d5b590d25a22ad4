package SolviVan;

/**
 * The last n quarters (n the position): the first day of the quarter n quarters back to the first day of this quarter, at midnight.
 */
class LastNQuartersRange extends DateRange {
    public LastNQuartersRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "LAST_N_QUARTERS";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        date.addMonths(-1 * ((date.getMonth() - 1) % 3) - 3 * this.position);
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        date.addMonths(-1 * ((date.getMonth() - 1) % 3));
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

package SolviVan;

/**
 * This month: midnight on the first of this month to midnight on the first of next month.
 */
class ThisMonthRange extends DateRange {
    public ThisMonthRange(Settings settings) {
        super(settings);
    }

    @Override
    public String getText() {
        return "THIS_MONTH";
    }

    @Override
    public ValueNode getFirstNode() {
        DateTime date = new DateTime();
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }

    @Override
    public ValueNode getLastNode() {
        DateTime date = new DateTime();
        date.addMonths(1);
        date = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateFormat().format(date));
    }
}

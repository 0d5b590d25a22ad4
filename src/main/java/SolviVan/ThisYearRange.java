/*
 * Gives the THIS_YEAR range from midnight on 1 January of the current year to midnight on 1
 * January of the next year. In year Y the two nodes are 1 January of Y and 1 January of Y+1, both
 * converted by the settings' date converter.
 */
package SolviVan;

class ThisYearRange extends RelativeDateFunction {
    public ThisYearRange(Settings parent) {
        super(parent);
    }

    @Override
    public String getText() {
        return "THIS_YEAR";
    }

    @Override
    public ValueNode getFirstNode() {
        CalendarDate now = new CalendarDate();
        CalendarDate start = new CalendarDate(now.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateConverter().convert(start));
    }

    @Override
    public ValueNode getLastNode() {
        CalendarDate now = new CalendarDate();
        now.addYears(1);
        CalendarDate start = new CalendarDate(now.getYear(), 1, 1, 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateConverter().convert(start));
    }
}

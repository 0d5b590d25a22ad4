/*
 * Gives the LAST_N_DAYS range, from midnight starting the day position days before today up to
 * midnight starting today, both converted by the settings' date converter. With position 7 on the
 * 10th of a month, it spans the 3rd at 00:00 to the 10th at 00:00.
 */
package SolviVan;

class LastNDaysRange extends RelativeDateFunction {
    public LastNDaysRange(Settings parent) {
        super(parent);
    }

    @Override
    public String getText() {
        return "LAST_N_DAYS";
    }

    @Override
    public ValueNode getFirstNode() {
        CalendarDate now = new CalendarDate();
        now.addDays(-1 * this.position);
        CalendarDate start = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateConverter().convert(start));
    }

    @Override
    public ValueNode getLastNode() {
        CalendarDate now = new CalendarDate();
        CalendarDate start = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new ValueNode(ValueType.DATETIME, settings.getDateConverter().convert(start));
    }
}

/*
 * Gives the NEXT_QUARTER date range as datetime values at midnight on the first day of a month,
 * worked out from the current date and converted through the settings' converter.
 */
package SolviVan;

class NextQuarter extends RelativeDateRange {

	public NextQuarter(Settings settings) {
		super(settings);
	}
	@Override
	public String getText() {
		return "NEXT_QUARTER";
	}

	@Override
	public ValueNode getFirstNode() {
		CalendarDate calendar = new CalendarDate();
		// Offset of the current month within its quarter: May gives (5-1)%3 = 1, so adding 2
		// months lands on July 1.
		final int quarter = (calendar.getMonth() - 1) % 3;
		calendar.addMonths(3 - quarter);
		calendar = new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, settings.getConverter().toValue(calendar));
	}

	@Override
	public ValueNode getLastNode() {
		CalendarDate calendar = new CalendarDate();
		final int quarter = (calendar.getMonth() - 1) % 3;
		// Three months past the start: from May this yields October 1, the first day of the
		// quarter after the next.
		calendar.addMonths(6 - quarter);
		calendar = new CalendarDate(calendar.getYear(), calendar.getMonth(), 1, 0, 0, 0);
		return new ValueNode(ValueType.DATETIME, settings.getConverter().toValue(calendar));
	}
}

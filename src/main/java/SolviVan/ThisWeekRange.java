/*
 * Relative date range for the current week, both bounds at midnight. The first node steps back
 * getDayOfWeek() days from now and the last steps forward 7 minus that number, so the two are
 * always 7 days apart. For example, a day-of-week value of 3 gives 3 days back and 4 days ahead.
 */
package SolviVan;

class ThisWeekRange extends RelativeDateRange {

	public ThisWeekRange(Settings settings) {
		super(settings);
	}

	@Override
	public String getText() {
		return "THIS_WEEK";
	}

	@Override
	public LiteralNode getFirstNode() {
		DateTime date = new DateTime();
		date.addDays( -1 * date.getDayOfWeek() );
		DateTime result = new DateTime(date.getYear(), date.getMonth(),
			date.getDay(), 0, 0, 0);
		return new LiteralNode(LiteralType.DATETIME, settings.getDateFormat().format(result));
	}

	@Override
	public LiteralNode getLastNode() {
		DateTime date = new DateTime();
		date.addDays( 7 - date.getDayOfWeek() );
		DateTime result = new DateTime(date.getYear(), date.getMonth(),
			date.getDay(), 0, 0, 0);
		return new LiteralNode(LiteralType.DATETIME, settings.getDateFormat().format(result));
	}
}

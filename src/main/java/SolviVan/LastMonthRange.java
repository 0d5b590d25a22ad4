/*
 * Relative date range for the previous calendar month. Both bounds are midnight on day 1: for any
 * day in month M, the first node is day 1 of M−1 and the last node is day 1 of M. Each is
 * formatted with the settings' date format.
 */
package SolviVan;

class LastMonthRange extends RelativeDateRange {

	public LastMonthRange(Settings settings) {
		super(settings);
	}

	@Override
	public String getText() {
		return "LAST_MONTH";
	}

	@Override
	public LiteralNode getFirstNode() {
		DateTime date = new DateTime();
		date.addMonths( -1 );
		DateTime result = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
		return new LiteralNode(LiteralType.DATETIME, settings.getDateFormat().format(result));
	}

	@Override
	public LiteralNode getLastNode() {
		DateTime date = new DateTime();
		DateTime result = new DateTime(date.getYear(), date.getMonth(), 1, 0, 0, 0);
		return new LiteralNode(LiteralType.DATETIME, settings.getDateFormat().format(result));
	}
}

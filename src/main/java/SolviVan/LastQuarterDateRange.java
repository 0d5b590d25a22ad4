package SolviVan;

/** Range from the first day of the previous calendar quarter
 *  to the first day of the current calendar quarter.
 */
class LastQuarterDateRange extends DateRangeFunction {

	public LastQuarterDateRange(Settings settings) {
		super(settings);
	}


	@Override
	public String getText() {
		return "LAST_QUARTER";
	}

	@Override
	public ValueNode getFirstNode() {
		DateTime today = new DateTime();
		// In August, (8 - 1) % 3 + 3 = 4 months back gives April, the start of the previous
		// quarter.
		today.addMonths(-1 * (((today.getMonth() - 1) % 3) + 3));
		DateTime firstMonthInQ = new DateTime(today.getYear(), today.getMonth(), 1, 0,0,0);
		return new ValueNode(ValueType.DATETIME, source.getDateFormatter().format(firstMonthInQ));
	}

	@Override
	public ValueNode getLastNode() {
		DateTime today = new DateTime();
		// In August, (8 - 1) % 3 = 1 month back gives July, the start of the current quarter.
		today.addMonths(-1 * (((today.getMonth() - 1) % 3)));
		DateTime firstMonthInQ = new DateTime(today.getYear(), today.getMonth(), 1, 0,0,0);
		return new ValueNode(ValueType.DATETIME, source.getDateFormatter().format(firstMonthInQ));
	}

}

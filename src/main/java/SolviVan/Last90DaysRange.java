/*
 * Date range function LAST_90_DAYS whose bounds are midnight ninety days back and midnight today,
 * both formatted with the source's date format.
 */
package SolviVan;

/**
 * 创建“过去90天”范围表达式。
 */
class Last90DaysRange extends DateRangeFunction {
	public Last90DaysRange(Settings settings) {
		super(settings);
	}

	@Override
	public String getText() {
		return "LAST_90_DAYS";
	}

	@Override
	public TypedValue getFirstNode() {
		DateTime startDate = new DateTime();
		startDate.addDays(-90);
		// Rebuilding from year, month and day drops the time, so now at day D 14:30 yields D-90 at
		// 00:00.
		startDate = new DateTime(startDate.getYear(), startDate.getMonth(), startDate.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, source.getDateFormat().format(startDate));
	}

	@Override
	public TypedValue getLastNode() {
		DateTime endDate = new DateTime();
		endDate = new DateTime(endDate.getYear(), endDate.getMonth(), endDate.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, source.getDateFormat().format(endDate));
	}

}

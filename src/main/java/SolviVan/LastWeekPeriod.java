package SolviVan;

class LastWeekPeriod extends Period
{
    public LastWeekPeriod(Settings settings)
    {
        super(settings);
    }

	@Override
	public String getText()
	{
		return "LAST_WEEK";
	}

	@Override
	public TypedValue getFirstNode()
	{
		// Example: day-of-week 3 steps back 10 days here, and getLastNode steps back 3, so the
		// range spans seven days. Both bounds drop the time of day.
		DateValue date = new DateValue();
		// go back to the start of the previous week
		date.addDays((-1) * (date.getDayOfWeek() + 7));
		date = new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

		return new TypedValue(ValueType.DATETIME, source.getDateFormatter().format(date));
	}


	@Override
	public TypedValue getLastNode()
	{
		DateValue date = new DateValue();
		// go back to the start of the current week
		date.addDays((-1) * (date.getDayOfWeek()));
		date = new DateValue(date.getYear(), date.getMonth(), date.getDay() , 0, 0, 0);

		return new TypedValue(ValueType.DATETIME, source.getDateFormatter().format(date));
	}

}

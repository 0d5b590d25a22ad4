package SolviVan;

/**
 * Builds a date range for "this quarter".
 *
 */
class ThisQuarterRange extends DateRangeFunction
{
    /**
     * Creates a ThisQuarterRange object.
     * 
     * @param settings	The application settings
     */
    public ThisQuarterRange(Settings settings)
    {
        super(settings);
    }
    
	@Override
	public String getText()
	{
		return "THIS_QUARTER";
	}
	
	@Override
	public TypedValue getFirstNode()
	{
		// Compute the start date of this quarter
		DateTime startDate = new DateTime();
		// Moves back to the quarter's first month. For May (5), (5 - 1) % 3 = 1, giving April.
		startDate.addMonths(-1 * ((startDate.getMonth() - 1) % 3));

		startDate = new DateTime(startDate.getYear(), startDate.getMonth(), 1, 0, 0, 0);		
		
		return new TypedValue(ValueType.DATETIME, source.getDateFormat().format(startDate));
	}

	@Override
	public TypedValue getLastNode()
	{
		// Compute the first day after this quarter
		DateTime endDate = new DateTime();
		// Moves to the next quarter's first month, the exclusive end. May gives 3 - 1 = 2, July.
		// December gives 3 - 2 = 1, January of the next year.
		endDate.addMonths(3 - (endDate.getMonth() - 1) % 3);

		endDate = new DateTime(endDate.getYear(), endDate.getMonth(), 1, 0, 0, 0);		

		return new TypedValue(ValueType.DATETIME, source.getDateFormat().format(endDate));
	}

}

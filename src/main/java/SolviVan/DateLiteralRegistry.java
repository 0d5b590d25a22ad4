package SolviVan;

import java.sql.Types;
import java.util.ArrayList;

/**
 * The date literal registry.
 */
class DateLiteralRegistry
{
	/**
	 * Guards only the one-time fill of entries.
	 */
	private static Object LOCK = new Object();
    /**
     * Stays null until the first successful fill and is never replaced afterwards. The literals
     * keep the settings passed by that first caller, even when later callers pass other settings.
     */
    protected static ArrayList<DateLiteral> entries;

    /**
     * Initializes the date literal registry.
     *
     * @param settings The database connection settings.
     */
    protected static void initialize(Settings settings)
    {
    	// Return if we are already initialized
    	if (DateLiteralRegistry.entries != null)
    	{
    		return;
    	}

        // Read from Defaults.settings, not from the settings parameter, with "All" as the default.
        String allow = Defaults.settings.getString(SettingKey.AllowDateLiterals, "All");

        // do nothing in this method if no date literals are allowed
        if (PlatformUtil.isEmpty(allow))
        {
        	return;
        }

        synchronized(DateLiteralRegistry.LOCK)
        {
	    	// Check again under the lock
	    	if (DateLiteralRegistry.entries != null)
	    	{
	    		return;
	    	}

        	// Only "All", compared case-insensitively, fills the list. Any other non-empty value
        	// leaves entries null, and find then returns null for every L_ name.
        	if (PlatformUtil.equalsIgnoreCase("All", allow))
        	{
        		DateLiteralRegistry.entries = new ArrayList<DateLiteral>();

   	            // find returns the first entry whose name matches, so list order decides between
   	            // equal names.
   	            DateLiteralRegistry.entries.add(new TodayRange(settings));
	            DateLiteralRegistry.entries.add(new TomorrowRange(settings));
	            DateLiteralRegistry.entries.add(new YesterdayRange(settings));
	            DateLiteralRegistry.entries.add(new LastWeekPeriod(settings));
	            DateLiteralRegistry.entries.add(new ThisWeekRange(settings));
	            DateLiteralRegistry.entries.add(new NextWeekRange(settings));
	            DateLiteralRegistry.entries.add(new LastMonthRange(settings));
	            DateLiteralRegistry.entries.add(new ThisMonthRange(settings));
	            DateLiteralRegistry.entries.add(new NextMonthDateRange(settings));
	            DateLiteralRegistry.entries.add(new LastQuarterDateRange(settings));
	            DateLiteralRegistry.entries.add(new ThisQuarterRange(settings));
	            DateLiteralRegistry.entries.add(new NextQuarterRange(settings));
	            DateLiteralRegistry.entries.add(new LastYearRange(settings));
	            DateLiteralRegistry.entries.add(new ThisYearRange(settings));
	            DateLiteralRegistry.entries.add(new NextYearRange(settings));
	            DateLiteralRegistry.entries.add(new Last90DaysRange(settings));
	            DateLiteralRegistry.entries.add(new Next90DaysRange(settings));
	            DateLiteralRegistry.entries.add(new LastNDaysRange(settings));
	            DateLiteralRegistry.entries.add(new NextNDaysRange(settings));
	            DateLiteralRegistry.entries.add(new LastNWeeksRange(settings));
	            DateLiteralRegistry.entries.add(new NextNWeeksFunction(settings));
	            DateLiteralRegistry.entries.add(new LastNMonthsRange(settings));
	            DateLiteralRegistry.entries.add(new NextNMonthsRange(settings));
	            DateLiteralRegistry.entries.add(new LastNQuartersRange(settings));
	            DateLiteralRegistry.entries.add(new NextNQuartersRange(settings));
	            DateLiteralRegistry.entries.add(new LastNYearsRange(settings));
	            DateLiteralRegistry.entries.add(new NextNYearsRange(settings));
        	}
        }
    }

    /**
     * Finds a matching date literal.
     *
     * @param clause    The clause to find.
     * @param settings  The database connection settings.
     *
     * @return The date literal matching the given clause or {@code null} if no such date literal exists.
     *
     * @throws Exception In case of an invalid literal parameter.
     */
    protected static DateLiteral find(ColumnClause clause, Settings settings) throws Exception
    {
        // A null clause or name returns null before the registry is initialized.
        if ((clause == null) || (clause.getName() == null))
        {
            return null;
        }

        String columnName = clause.getName();

        // Example: "l_X" passes the case-insensitive prefix check, and the label becomes "X".
        if (!PlatformUtil.startsWithIgnoreCase(columnName, DateLiteralRegistry.PREFIX))
        {
            return null;
        }

        String label = columnName.substring(DateLiteralRegistry.PREFIX.length(), columnName.length());
        DateLiteralRegistry.initialize(settings);

        if (DateLiteralRegistry.entries != null) {
            for (int i = 0; i < DateLiteralRegistry.entries.size(); i++)
            {
                DateLiteral item = DateLiteralRegistry.entries.get(i);

                if (PlatformUtil.equalsIgnoreCase(label, item.getName()))
                {
                    // See if the clause has parameters
                    TermList terms = clause.getParameters();

                    // item is the shared registry instance (SqlParser reads its bounds under a
                    // lock): without a parameter its position goes back to 0, as when created.
                    item.setPosition(0);

                    // A parameter list is accepted only as exactly one term of type INTEGER whose
                    // getInt(0) is positive. Anything else is a syntax error.
                    if (terms.size() > 0)
                    {
                        TermValue value = ((Term) terms.get(0)).getTermValue();

                        if ((terms.size() != 1) || (value.getType() != Types.INTEGER) || (value.getInt(0) <= 0))
                        {
                            throw ParserErrors.syntaxError("Invalid parameter in literal '{0}'", columnName);
                        }

                        item.setPosition(value.getInt(1));
                    }

                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Compared case-insensitively in find.
     */
    private static final String PREFIX = "L_";
}

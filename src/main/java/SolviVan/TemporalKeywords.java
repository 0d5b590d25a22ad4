package SolviVan;

/**
 * Converts temporal keywords to and from text.
 */
public final class TemporalKeywords
{
	// /< <summary>
	// /< Returns a keyword for the specified temporal type.
	// /< </summary>
	// /< <param name="type">The temporal restriction to query.</param>
	// /< <returns>Returns the matching keyword string for the query parameter.</returns>
	public static String toKeyword(TemporalKeyword type)
	{
		// Returns the constant's upper-case keyword. Any other value, such as UNKNOWN, gives "". A
		// null type throws from the switch.
		switch (type)
		{
			case AFTER:
				return "AFTER";
			case BEFORE:
				return "BEFORE";
			case BY:
				return "BY";
			case DURING:
				return "DURING";
			case ON:
				return "ON";
			case FROM:
				return "FROM";
			case TO:
				return "TO";
		}
		return "";
	}

	// /< <summary>
	// /< Converts a keyword for the specified temporal type.
	// /< </summary>
	// /< <param name="type">The keyword text.</param>
	// /< <returns>Returns the matching query parameter or an indeterminate value.</returns>
	public static TemporalKeyword fromKeyword(String type)
	{
		// Matches without regard to case. Text that matches none of the keywords yields UNKNOWN
		// rather than an error.
		if (PlatformUtil.equalsIgnoreCase(type, "AFTER")) return TemporalKeyword.AFTER;
		if (PlatformUtil.equalsIgnoreCase(type, "BEFORE")) return TemporalKeyword.BEFORE;
		if (PlatformUtil.equalsIgnoreCase(type, "BY")) return TemporalKeyword.BY;
		if (PlatformUtil.equalsIgnoreCase(type, "DURING")) return TemporalKeyword.DURING;
		if (PlatformUtil.equalsIgnoreCase(type, "ON")) return TemporalKeyword.ON;
		if (PlatformUtil.equalsIgnoreCase(type, "FROM")) return TemporalKeyword.FROM;
		if (PlatformUtil.equalsIgnoreCase(type, "TO")) return TemporalKeyword.TO;
		return TemporalKeyword.UNKNOWN;
	}
}

/*
 * Maps the EMPTY and NULL keywords to their text and any other keyword to an empty string; a null
 * argument makes the switch throw NullPointerException.
 */
package SolviVan;

public final class NullStateFormatter
{
	public static String toDisplayString(final JqlKeyword nullState)
	{
		switch (nullState)
		{
			case EMPTY:
				return "EMPTY";
	
	
			case NULL:
				return "NULL";
	
	
		default:
			return "";
		}
	}
}

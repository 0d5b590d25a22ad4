package SolviVan;

import java.util.HashSet;

/**
 * Interprets Jira field schema identifiers.
 * <p>
 * These schema identifiers are used to infer the type (integer, decimal, date, datetime, string)
 * of a field as well as the set of supported operators.
 */
public class FieldTypes
{
    /**
     * Names are stored in lower case; isKnownType lower-cases its input before the lookup.
     */
    private static final HashSet<String> knownTypes = new HashSet<String>();

    static
    {
	    // list of types we know about
        knownTypes.add("integer");
        knownTypes.add("int");
        knownTypes.add("decimal");
        knownTypes.add("double");
        knownTypes.add("float");
        knownTypes.add("number");
        knownTypes.add("date");
        knownTypes.add("datetime");
        knownTypes.add("string");
    }

	// /< <summary>
	// /< Method that removes the ':'-separated prefixes of a schema.
	// /< </summary>
	// /< <param name="schema">The schema of the field.</param>
	// /< <returns>Returns the suffix or terminal value for the schema field.</returns>
	public static String stripPrefix(String schema)
	{
		// Keeps the text after the last ':'; for example, "a:b:c" gives "c". A null or empty
		// schema gives "".
		if (PlatformUtil.isNullOrEmpty(schema)) return "";
		String[] pieces = PlatformUtil.split(schema, true, ':');
		return pieces.length > 0 ? pieces[pieces.length - 1] : "";
	}

	/**
	 * Method that checks if a root type is known
	 */
	public static boolean isKnownType(String rootType)
	{
        return knownTypes.contains(PlatformUtil.toLower(rootType));
	} // func:IsKnownType

	/**
	 * Maps a schema type to integer, decimal, date, datetime or string.
	 */
	public static String normalizeType(String schema)
	{
		// Any unrecognized name becomes "string", so the result is always one of five values. Keep
		// this mapping in line with knownTypes.
		if (PlatformUtil.equalsIgnoreCase(schema, "integer") || PlatformUtil.equalsIgnoreCase(schema, "int")) return "integer";
		if (PlatformUtil.equalsIgnoreCase(schema, "decimal")
				|| PlatformUtil.equalsIgnoreCase(schema, "double")
				|| PlatformUtil.equalsIgnoreCase(schema, "float")
				|| PlatformUtil.equalsIgnoreCase(schema, "number")) return "decimal";
		if (PlatformUtil.equalsIgnoreCase(schema, "date")) return "date";
		if (PlatformUtil.equalsIgnoreCase(schema, "datetime")) return "datetime";
		return "string";
	}

	/**
	 * Returns a comma-separated list of operators for a field type, matched without regard to
	 * case; unknown types get "". The order of checks matters: "datepicker" is caught by the first
	 * branch before the general "picker" substring test.
	 */
	public static String getOperators(String fieldType)
	{
		if (PlatformUtil.inList(new String[]{"datetime", "datepicker", "number"}, fieldType, true))
		{
			return "=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN";
		}
		else if (PlatformUtil.contains(fieldType, "picker", true)
				|| PlatformUtil.contains(fieldType, "select", true)
				|| PlatformUtil.contains(fieldType, "epic", true))
		{
			return "=,!=,IS,IS NOT,IN,NOT IN";
		}
		else if (PlatformUtil.inList(new String[]{"radiobuttons", "multicheckboxes", "labels", "float", "project"}, fieldType, true))
		{
			return "=,!=,IS,IS NOT,IN,NOT IN";
		}
		else if (PlatformUtil.equalsIgnoreCase(fieldType, "textfield") || PlatformUtil.equalsIgnoreCase(fieldType, "textarea"))
		{
			return "LIKE,NOT LIKE,IS,IS NOT";
		}
		else if (PlatformUtil.equalsIgnoreCase(fieldType, "gh-sprint"))
		{
			return "IS,IS NOT";
		}
		else
		{
			return "";
		}
	}
}

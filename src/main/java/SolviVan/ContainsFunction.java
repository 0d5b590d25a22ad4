/*
 * Evaluates CONTAINS: both arguments become strings, and the result is 1 when the first holds the
 * second and 0 otherwise, following the context's case setting; null is returned when checkArgs
 * rejects the arguments.
 */
package SolviVan;

/**
 * Returns a boolean indicating whether or not a string contains a specific substring.
 */
public class ContainsFunction extends AbstractFunction {

    public ContainsFunction()
    {
        super("CONTAINS", 4, 2, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] arguments) throws Exception
    {
        if (!checkArgs(arguments, true)) return null;
        String inputText = Values.asString(arguments[0], (String)null);
        String search = Values.asString(arguments[1], (String)null);
        return containsText(inputText, search, context.isCaseSensitive()) ? 1 : 0;
    }

    private static boolean containsText(String s, String substring, boolean caseSensitive) {
        // A null on either side counts as no match, so evaluate yields 0.
        if (s == null || substring == null) return false;
        if (caseSensitive) return s.contains(substring);

        // Without case sensitivity, the lower-cased and upper-cased forms are both compared, and a
        // match in either counts.
        boolean lowerCheck = s.toLowerCase().contains(substring.toLowerCase());
        boolean upperCheck = s.toUpperCase().contains(substring.toUpperCase());
        return lowerCheck || upperCheck;
    }
}

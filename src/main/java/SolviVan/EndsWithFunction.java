/*
 * Evaluates ENDSWITH: yields 1 when the first argument, as a string, ends with the second and 0
 * otherwise; missing values become empty strings, so an empty suffix always matches.
 */
package SolviVan;

public class EndsWithFunction extends AbstractFunction {
    public EndsWithFunction()
    {
        super("ENDSWITH", 4, 2, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception
    {
        if (!checkArgs(args, true)) return null;
        String fullString = Values.asString(args[0], "");
        String endString = Values.asString(args[1], "");

        if (context.isCaseSensitive()) return fullString.endsWith(endString) ? 1 : 0;

        // check both cases
        boolean firstTest = fullString.toLowerCase().endsWith(endString.toLowerCase());
        boolean secondTest = fullString.toUpperCase().endsWith(endString.toUpperCase());
        return firstTest || secondTest ? 1 : 0;
    }
}

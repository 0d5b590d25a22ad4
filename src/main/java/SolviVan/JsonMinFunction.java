/*
 * JSON_MIN takes exactly two arguments and returns, as a Double, the smallest number among the
 * values that JsonFunctionUtil.collectValues gathers from them. It returns null when checkArgs
 * rejects the arguments or when no non-empty value is found.
 */
package SolviVan;

import java.util.Vector;

/**
 * Custom "JSON_MIN" function implementation.
 *
 */
public class JsonMinFunction extends AbstractFunction
{
    public JsonMinFunction()
    {
        super("JSON_MIN", 8, 2, 2);
    }

    @Override
    public Object evaluate(FunctionContext fc, Object[] args) throws Exception {
        if (!checkArgs(args, true)) {
            return null;
        }

        final Vector<String> values = JsonFunctionUtil.collectValues(args);
        Double minValue = null;
        for (final String argValue : values) {
            // Empty values are skipped; for example, "3", "" and "-1.5" give -1.5.
            if (!PlatformUtil.isNullOrEmpty(argValue)) {
                try {
                    // Any exception during conversion becomes a function error that names the
                    // offending value.
                    final double doubleValue = Values.toDouble(argValue, 0.0);
                    if (minValue == null) {
                        minValue = doubleValue; 
                    } else if (doubleValue < minValue) {
                        minValue = doubleValue;
                    }
                } catch (Exception ex) {
                    throw FunctionErrors.create("Function",
                        FunctionErrors.format("The value {0} is not a numeric.", new Object[] { argValue }), new Object[0]);
                }
            }
        }
        return minValue;
    }
}

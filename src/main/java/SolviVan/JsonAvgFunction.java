/*
 * Averages the non-null values that JsonFunctionUtil.collectValues gathers from the arguments and
 * returns the mean as a Double, or null when the arguments fail checkArgs or no value is non-null.
 */
package SolviVan;

import java.util.Vector;

public class JsonAvgFunction extends AbstractFunction {
    public JsonAvgFunction() {
        super("JSON_AVG", 8, 2, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws Exception {
        if (!checkArgs(args, true))
            return null;

        Vector list = JsonFunctionUtil.collectValues(args);
        int loadedCount = 0;
        double sum = 0.0D;

        // Nulls are neither summed nor counted, so "2", null, "4" gives 6 / 2 = 3.0. A value that
        // fails conversion raises a Function error that names it.
        for (Object obj : list) {
            if (obj != null) {
                loadedCount++;

                String value = (String) obj;
                try {
                    sum += PlatformUtil.toDouble(value, 0.0D);
                } catch (Exception e) {
                    throw ErrorFactory.createError("Function", ErrorFactory.formatMessage("The value {0} is not a numeric.", new Object[] { value }), new Object[0]);
                }
            }
        }
        if (loadedCount == 0) {
            return null;
        }
        return Double.valueOf(sum / loadedCount);
    }
}

/*
 * Implements JSON_EXTRACT: builds a JsonExtractor from a JsonData or string first argument and
 * extracts the path given as the second argument. A null document gives null. Any failure, such as
 * an argument of another type, is logged to the statement's listener when one exists and also
 * yields null instead of an exception.
 */
package SolviVan;

public class JsonExtractFunction extends AbstractFunction {
    public JsonExtractFunction() {
        super("JSON_EXTRACT", 12, 2, 2);
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] args) throws java.lang.Exception {
        checkArgCount(args);

        try {
            JsonExtractor js;
            if (args[0] instanceof JsonData) {
                js = JsonExtractor.fromData((JsonData) args[0]);
            }
            else if (args[0] == null) {
                return null;
            }
            else {
                js = JsonExtractor.fromString((String) args[0]);
            }

            return js.extract((String) args[1]);
        }
        catch (Exception e) {
            StatementRecorder recorder = context.getRecorder();

            if (recorder != null) {
                ExecuteListener store = recorder.getListener();

                if (store != null) {
                    store.log(3, Messages.FUNCTION_ERROR, "{0}: {1}", "JSON_EXTRACT",
                            Exceptions.getMessage(e));
                }
            }
        }

        return null;
    }
}

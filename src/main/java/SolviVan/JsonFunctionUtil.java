package SolviVan;

import java.util.Vector;

/**
 * Helpers of the JSON functions.
 */
public class JsonFunctionUtil {
    /**
     * The values that the path args[1] selects in the JSON document args[0] (text or JsonData), as
     * text, null for JSON null; when the path selects one array, its elements.
     */
    public static Vector<String> collectValues(Object[] args) throws Exception {
        JsonExtractor extractor = args[0] instanceof JsonData ? JsonExtractor.fromData((JsonData)args[0])
                : JsonExtractor.fromString(ValueConverter.asString(args[0]));
        return new Vector<String>(extractor.values(ValueConverter.asString(args[1])));
    }
}

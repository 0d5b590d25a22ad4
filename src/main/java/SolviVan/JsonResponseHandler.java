package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use.
 */
public class JsonResponseHandler extends JsonRowParser {
    public JsonResponseHandler() {
    }

    public JsonResponseHandler(ParameterContext target) {
        setTarget(target);
    }
}

package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use.
 */
public class JsonResponseReader extends ResponseFilter {
    public JsonResponseReader() {
    }

    public JsonResponseReader(ParameterContext target) {
        super(target);
    }
}

package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use to read an error
 * response's entries into rows.
 */
public class ResponseFilter extends JsonDocument {
    public ResponseFilter() {
    }

    public ResponseFilter(ParameterContext target) {
        super(target);
    }
}

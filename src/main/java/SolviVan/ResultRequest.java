package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use.
 */
public class ResultRequest extends JsonResponseHandler {
    public ResultRequest() {
    }

    public ResultRequest(ParameterContext target) {
        super(target);
    }
}

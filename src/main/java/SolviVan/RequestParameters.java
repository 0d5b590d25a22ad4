package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use for the reader
 * argument of a request (TimeTrackingConfigUpdater passes none).
 */
public class RequestParameters extends RequestOptions {
    public RequestParameters() {
    }

    public RequestParameters(ParameterContext target) {
        super(target);
    }
}

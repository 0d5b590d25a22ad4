package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use for the reader
 * argument of a request (GroupDeleter passes none).
 */
public class RequestPayload extends RequestParameters {
    public RequestPayload() {
    }

    public RequestPayload(ParameterContext target) {
        super(target);
    }
}

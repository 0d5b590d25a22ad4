package SolviVan;

/**
 * RestRequest under the name RestRequestBuilder and most callers use; the last of the request's
 * names, so an HttpRequest is all of them.
 */
public class HttpRequest extends RestRequest {
    public HttpRequest(Parameters parameters, ConnectionSettings settings) {
        super(parameters, settings);
    }
}

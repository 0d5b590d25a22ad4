package SolviVan;

/**
 * The response handler (RestCall) under the name some callers use.
 */
public class RequestExecutor extends HttpRequestBuilder {
    public RequestExecutor(HttpRequest request, RequestOptions options) {
        super(request, options);
    }
}

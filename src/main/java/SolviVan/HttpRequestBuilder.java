package SolviVan;

/**
 * The response handler (RestCall) under the name some callers use.
 */
public class HttpRequestBuilder extends RestCall {
    public HttpRequestBuilder(HttpRequest request, RequestOptions options) {
        super(request, options);
    }
}

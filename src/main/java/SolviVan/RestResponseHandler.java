package SolviVan;

/**
 * The response handler (RestCall) under the name RateLimitAwareResponseHandler extends.
 */
public class RestResponseHandler extends RequestExecutor {
    public RestResponseHandler(HttpRequest request, RequestOptions options) {
        super(request, options);
    }
}

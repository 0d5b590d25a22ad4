/*
 * Forwards to RestRequestBuilder without change: one method builds a request for a resource,
 * method and API type, and the other wraps a request, error handler and options in a
 * rate-limit-aware response handler.
 */
package SolviVan;

/**
 * RestRequestBuilder's request and response builders under the name WorkflowUpdateHandler uses.
 */
public class HttpCalls {
    public static HttpRequest createRequest(ParameterContext context, String resource, String method, ApiType apiType)
            throws JiraException {
        return RestRequestBuilder.createRequest(context, resource, method, apiType);
    }

    public static RateLimitAwareResponseHandler createResponse(HttpRequest request, JiraErrorHandler errorHandler,
            RequestOptions options) throws JiraException {
        return RestRequestBuilder.createResponse(request, errorHandler, options);
    }
}

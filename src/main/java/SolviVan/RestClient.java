package SolviVan;

/**
 * One request in one call: builds it with RestRequestBuilder for the statement context (with a
 * JiraErrorHandler), sends the body, if any, with the content type, if any, and reads the reply
 * with the reader, if any.
 */
public class RestClient {
    /**
     * Sends the method to the resource (relative to the API prefix, or an absolute URL).
     */
    public static void send(ParameterContext context, String resource, String method, String body, String contentType,
            RequestOptions reader) throws DriverException {
        RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context, resource, method, reader);
        if (contentType != null && contentType.length() > 0) {
            response.getRequest().setContentType(contentType);
        }
        if (body != null) {
            response.setBody(body);
        }
        response.execute(method);
    }

    /**
     * send under the name JiraTaskPoller uses.
     */
    public static void call(ParameterContext context, String url, String method, String body, String contentType,
            RequestOptions reader) throws DriverException {
        send(context, url, method, body, contentType, reader);
    }
}

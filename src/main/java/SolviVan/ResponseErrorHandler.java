package SolviVan;

/**
 * What a response handler (RestCall and its names) hands a failed reply to: the error it built,
 * with the reply's status and body, so that the error can be mapped to the driver's errors, retried
 * or dropped. JiraErrorHandler is the Jira one.
 */
public interface ResponseErrorHandler {
    /**
     * Maps the error of a reply: throws the error to raise, or returns when the error is dropped and
     * the reply is read on. The status is 0 when no reply came.
     */
    void handleResponse(int statusCode, byte[] body, DriverException error) throws DriverException;

    /**
     * The Content-Type of the reply about to be handled.
     */
    void setContentType(String contentType);

    /**
     * An error met while the request to the URL was sent or its reply read, outside a reply's
     * status; handled as handleResponse does, with the status the error carries.
     */
    default void onError(String url, String method, DriverException error) throws DriverException {
        handleResponse(error.getStatusCode(), null, error);
    }
}

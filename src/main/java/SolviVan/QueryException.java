package SolviVan;

/**
 * An error of the engine or the provider while a statement runs. The provider's code knows it under
 * many names (DriverException ... ProviderException, each a subclass of the one before); it is
 * unchecked so that any of them may leave any operation.
 */
public class QueryException extends RuntimeException {
    public QueryException(String message) {
        super(message);
    }

    public QueryException(String message, Throwable cause) {
        super(message, cause);
    }

    // What the provider's error builders (ErrorBuilder and its names) attach: the driver's error code,
    // the HTTP status of the reply that caused it, and how to retry it.
    private int code;
    private ErrorType errorType;
    private int statusCode;
    private long retryDelay = -1;
    private RetryOptions retryOptions;

    /**
     * The driver's error code (such as 262146 for a missing row); 0 when none was given.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * The HTTP status of the reply this error came from; 0 when it did not come from a reply.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Milliseconds to wait before the failed request is sent again; -1 when none was set.
     */
    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public RetryOptions getRetryOptions() {
        return retryOptions;
    }

    public void setRetryOptions(RetryOptions retryOptions) {
        this.retryOptions = retryOptions;
    }

    /**
     * True when a retry delay or retry options were set, so the request runners send the request
     * again.
     */
    public boolean isRetryable() {
        return retryDelay >= 0 || retryOptions != null;
    }
}

package SolviVan;

/**
 * The driver exception (QueryException) under the name RequestBuilder declares in its throws
 * clauses. The builder's errors are raised through the error builders; this name is only declared.
 */
public class RequestException extends QueryException {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}

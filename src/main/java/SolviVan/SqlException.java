package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class SqlException extends ApiException {
    public SqlException(String message) {
        super(message);
    }

    public SqlException(String message, Throwable cause) {
        super(message, cause);
    }
}

package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class ApiException extends ReportException {
    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}

package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class ReportException extends ServiceException {
    public ReportException(String message) {
        super(message);
    }

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}

package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class JiraException extends DriverException {
    public JiraException(String message) {
        super(message);
    }

    public JiraException(String message, Throwable cause) {
        super(message, cause);
    }
}

package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class OperationException extends JiraException {
    public OperationException(String message) {
        super(message);
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause);
    }
}

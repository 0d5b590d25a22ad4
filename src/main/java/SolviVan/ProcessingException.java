package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class ProcessingException extends DataException {
    public ProcessingException(String message) {
        super(message);
    }

    public ProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}

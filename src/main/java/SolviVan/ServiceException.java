package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class ServiceException extends ProcessingException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}

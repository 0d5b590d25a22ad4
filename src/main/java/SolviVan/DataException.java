package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class DataException extends OperationException {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}

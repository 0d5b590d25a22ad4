package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class DriverException extends CodedException {
    public DriverException() {
        super(null);
    }

    public DriverException(String message) {
        super(message);
    }

    public DriverException(String message, Throwable cause) {
        super(message, cause);
    }
}

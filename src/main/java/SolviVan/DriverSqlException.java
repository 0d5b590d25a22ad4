package SolviVan;

/**
 * The driver's error as the provider's error builders (ErrorBuilder and its names) create it: a
 * ProviderException, so every name of the driver's error, carrying the error code, the HTTP status
 * and the retry settings (see QueryException).
 */
public class DriverSqlException extends ProviderException {
    public DriverSqlException(String message) {
        super(message);
    }

    public DriverSqlException(String message, Throwable cause) {
        super(message, cause);
    }
}

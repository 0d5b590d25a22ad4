package SolviVan;

/**
 * The driver's error under the name some of the provider's classes use (see QueryException).
 */
public class ClientException extends SqlException {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}

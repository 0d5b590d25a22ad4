package SolviVan;

/**
 * The driver's error under the name the JQL parser uses (see QueryException); it carries the
 * error code the builders set.
 */
public class CodedException extends QueryException {
    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }
}

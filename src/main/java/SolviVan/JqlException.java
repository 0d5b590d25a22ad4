package SolviVan;

/**
 * An error in JQL built or read by the driver (code 393217 for invalid JQL), under the name the
 * JQL classes use; it is a DriverSqlException, so every name of the driver's error.
 */
public class JqlException extends DriverSqlException {
    public JqlException(String message) {
        super(message);
    }

    public JqlException(String message, Throwable cause) {
        super(message, cause);
    }

    public JqlException(int code, String message) {
        super(message);
        setCode(code);
    }
}

package SolviVan;

/**
 * An error while reading a table's definition or columns.
 */
public class SchemaException extends ProviderException {
    public SchemaException(String message) {
        super(message);
    }

    public SchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}

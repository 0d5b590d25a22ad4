package EvdaRen;

/**
 * The driver's error under the name the table-valued functions use; a SolviVan.ProviderException,
 * so it is every other name of the driver error too.
 */
public class JiraException extends SolviVan.ProviderException {
    private final ErrorCategory category;

    public JiraException(ErrorCategory category, String message) {
        super(message);
        this.category = category;
    }
}

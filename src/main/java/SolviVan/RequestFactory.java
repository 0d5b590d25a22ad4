package SolviVan;

/**
 * Makes a statement context for requests the provider sends on its own, outside a statement (such
 * as the time-zone lookup); the caller puts the "connection" object in it.
 */
public class RequestFactory {
    /**
     * A new, empty statement context (a ResultDocument, so every name of it).
     */
    public ResultDocument createRequest() {
        return new ResultDocument();
    }
}

package SolviVan;

/**
 * The log categories (Messages) under the name some of the provider's classes use.
 */
public class LogCategory extends Messages {
    /** The category of errors that are logged rather than raised. */
    public static final String ERROR = "Error";
}

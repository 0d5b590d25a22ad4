package SolviVan;

/**
 * Exception helpers.
 */
public class Exceptions {
    /**
     * The exception's message, or its class name when it has none.
     */
    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}

/*
 * Static aliases forwarding to ErrorBuilder: the create methods return build's QueryException, the
 * text methods format's message.
 */
package SolviVan;

/**
 * ErrorBuilder under the names some callers use.
 */
public class ErrorFactory extends ErrorBuilder {
    public static QueryException create(String category, String message, Object[] args) {
        return build(category, message, args);
    }

    public static QueryException createError(String category, String message, Object[] args) {
        return build(category, message, args);
    }

    /**
     * The type's constant name becomes the category, so ErrorType.SQL passes "SQL".
     */
    public static QueryException create(ErrorType type, String message, Object... args) {
        return build(type.name(), message, args);
    }

    public static String message(String message) {
        return format(message);
    }

    public static String localize(String message) {
        return format(message);
    }

    /**
     * Single quotes stay literal, since format doubles them before MessageFormat runs.
     */
    public static String formatMessage(String message, Object[] args) {
        return format(message, args);
    }
}

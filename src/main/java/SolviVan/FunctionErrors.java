/*
 * Gives functions static shortcuts onto ErrorBuilder: both create overloads return build's
 * QueryException, and get, localize and translate all return format(message) unchanged.
 */
package SolviVan;

/**
 * ErrorBuilder under the names some functions use.
 */
public class FunctionErrors extends ErrorBuilder {
    public static QueryException create(String category, String message, Object[] args) {
        return build(category, message, args);
    }

    public static QueryException create(String category, String message) {
        // Without arguments, build is given null for them.
        return build(category, message, null);
    }

    public static String get(String message) {
        return format(message);
    }

    public static String localize(String message) {
        return format(message);
    }

    public static String translate(String message) {
        return format(message);
    }
}

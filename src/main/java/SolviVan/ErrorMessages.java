package SolviVan;

/**
 * ErrorBuilder under the names some callers use.
 */
public class ErrorMessages extends ErrorBuilder {
    /** The driver's message bundle (see ErrorCode.DEFAULT). */
    public static final String BUNDLE = ErrorCode.DEFAULT;

    /** The driver's message bundle (see ErrorCode.DEFAULT). */
    public static final String DEFAULT = ErrorCode.DEFAULT;

    /**
     * The built error of a code and a message.
     */
    public static ErrorMessage of(int code, String message) {
        return new SqlError.Builder().code(code).message(message).build();
    }

    public static QueryException error(String category, String message, Object[] args) {
        return build(category, message, args);
    }

    public static String getText(String message) {
        return format(message);
    }

    public static String formatText(String message, Object[] args) {
        return format(message, args);
    }
}

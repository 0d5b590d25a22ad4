package SolviVan;

/**
 * The message bundle an error builder's message belongs to (SqlError.Builder.setMessage); the
 * driver has one bundle, whose texts read as themselves.
 */
public class ErrorCode {
    /** The driver's default bundle. */
    public static final String DEFAULT = "default";
}

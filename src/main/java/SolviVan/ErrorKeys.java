package SolviVan;

/**
 * The names of the properties an error carries (SqlError.Builder.property/detail/put). The other
 * names of these keys (ErrorProperties, ErrorFields) are its subclasses.
 */
public class ErrorKeys {
    /** The property whose value is the error's message. */
    public static final String MESSAGE = "message";

    /** The error's message (the same key as MESSAGE). */
    public static final String P_INTERNAL_MESSAGE = MESSAGE;
}

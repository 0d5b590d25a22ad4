package SolviVan;

/**
 * Builds the JQL errors: a code and a message whose {0}-style placeholders the arguments fill.
 */
public final class JqlErrors {
    private JqlErrors() {
    }

    public static JqlException create(int code, String message, Object[] args) {
        String text = args == null || args.length == 0 ? message : ErrorBuilder.format(message, args);
        return new JqlException(code, text);
    }
}

package SolviVan;

/**
 * JqlErrors under the name some JQL classes use.
 */
public final class CodedErrorFactory {
    private CodedErrorFactory() {
    }

    public static JqlException format(int code, String message, Object[] args) {
        return JqlErrors.create(code, message, args);
    }
}

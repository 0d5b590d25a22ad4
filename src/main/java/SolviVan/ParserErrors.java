package SolviVan;

/**
 * Builds the errors the statement reader raises.
 */
public class ParserErrors {
    private ParserErrors() {
    }

    /**
     * A syntax error whose message is the pattern with {0}, {1}, ... replaced by the arguments.
     */
    public static ProviderException syntaxError(String pattern, Object... args) {
        String message = pattern;
        for (int i = 0; i < args.length; i++) {
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return new ProviderException(message);
    }
}

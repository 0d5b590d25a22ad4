package EvdaRen;

/**
 * Builds the driver's errors from a message whose "{0}", "{1}", ... are filled with the arguments.
 */
public final class CoreErrors {
    private CoreErrors() {
    }

    public static JiraException create(ErrorCategory category, String message) {
        return new JiraException(category, message);
    }

    public static JiraException create(ErrorCategory category, String message, Object[] arguments) {
        String text = message;
        for (int i = 0; arguments != null && i < arguments.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(arguments[i]));
        }
        return new JiraException(category, text);
    }
}

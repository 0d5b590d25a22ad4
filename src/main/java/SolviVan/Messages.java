package SolviVan;

/**
 * Log categories.
 */
public class Messages {
  public static final String FUNCTION_ERROR = "FunctionError";

  /**
   * The message with its {0}-style placeholders filled.
   */
  public static String format(String message, Object... args) {
    return ErrorBuilder.format(message, args);
  }
}

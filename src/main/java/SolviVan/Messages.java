package SolviVan;

/**
 * Log categories.
 */
public class Messages {
  public static final String FUNCTION_ERROR = "FunctionError";

  /**
   * The catalog of message titles (QueryExecutor.postMessage).
   */
  public static final Messages CATALOG = new Messages();

  /**
   * The text a catalog key stands for. The catalog has no texts of its own, so a key reads as
   * itself.
   */
  public String getText(String key) {
    return key;
  }

  /**
   * The message with its {0}-style placeholders filled.
   */
  public static String format(String message, Object... args) {
    return ErrorBuilder.format(message, args);
  }
}

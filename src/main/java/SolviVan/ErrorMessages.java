package SolviVan;

/**
 * ErrorBuilder under the names some callers use.
 */
public class ErrorMessages extends ErrorBuilder {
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

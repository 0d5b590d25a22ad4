package SolviVan;

/**
 * Log categories.
 */
public class Messages {
  public static final String FUNCTION_ERROR = "FunctionError";
}

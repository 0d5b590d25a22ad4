package SolviVan;

/**
 * An error of the engine or the provider while a statement runs.
 */
public class QueryException extends Exception {
  public QueryException(String message) {
    super(message);
  }

  public QueryException(String message, Throwable cause) {
    super(message, cause);
  }
}

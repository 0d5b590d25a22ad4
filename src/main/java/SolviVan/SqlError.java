package SolviVan;

/**
 * An error of an SQL statement, before it is wrapped for the caller.
 */
public class SqlError extends Exception {
  public SqlError(String message) {
    super(message);
  }

  public SqlError(ErrorType type, String message) {
    super(message);
  }
}

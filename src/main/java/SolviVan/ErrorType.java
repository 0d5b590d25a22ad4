package SolviVan;

/**
 * Categories of errors.
 */
public enum ErrorType {
  SQL
}

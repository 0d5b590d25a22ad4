package SolviVan;

/**
 * Categories of errors.
 */
public enum ErrorType {
  SQL,
  /** An error of a statement's parameters. */
  STMT
}

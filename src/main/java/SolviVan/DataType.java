package SolviVan;

/**
 * The kind of a typed value.
 */
public enum DataType {
  NULL,
  STRING,
  NUMBER,
  BOOLEAN,
  DATETIME
}

package SolviVan;

/**
 * The kind of a typed value.
 */
public enum DataType implements ValueType {
    NULL,
    STRING,
    NUMBER,
    BOOLEAN,
    DATETIME
}

package EvdaRen;

/**
 * The kind of a literal value of a query.
 */
public enum LiteralType {
    NULL, STRING, NUMBER, BOOLEAN, DATE, OTHER
}

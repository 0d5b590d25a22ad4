package SolviVan;

/**
 * The kind of a statement that is not a query.
 */
public enum CommandType {
    INSERT,
    UPDATE,
    DELETE,
    GETDELETED,
    EXEC
}

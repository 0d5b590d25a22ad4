package SolviVan;

/**
 * The kind of statement the provider is asked to run: a query, a change of rows, GETDELETED (the
 * rows deleted from an entity) or the call of a stored procedure.
 */
public enum StatementType {
    SELECT,
    INSERT,
    UPDATE,
    DELETE,
    GETDELETED,
    EXECUTE
}

package SolviVan;

/**
 * What a request does to a table: read it, or insert, update or delete rows. Error handlers and
 * request builders use it to pick messages and URL templates. Action, CudOperation and
 * QueryOperation are its other names.
 */
public enum OperationType implements Action, CudOperation, QueryOperation {
    SELECT,
    INSERT,
    UPDATE,
    DELETE
}

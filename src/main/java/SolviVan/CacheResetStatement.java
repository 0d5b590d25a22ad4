package SolviVan;

/**
 * The "RESET SCHEMA CACHE" statement: it drops the tables, columns and schemas the connection's
 * metadata reader (Context.getDatabaseMetadata) has cached, so they are read again on next use.
 * It returns no rows.
 */
public class CacheResetStatement extends Result {
    @Override
    public Cursor execute() throws Exception {
        if (getContext() == null) {
            throw new QueryException("The statement has no connection.");
        }
        getContext().getDatabaseMetadata().clear();
        return new StatementCursor(null, 0);
    }
}

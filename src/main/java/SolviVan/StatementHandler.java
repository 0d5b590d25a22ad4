package SolviVan;

/**
 * The operation interface ({@link Operation}) under the name the INSERT operation uses.
 */
public interface StatementHandler extends Operation {
    /**
     * For a handler that keeps what it read (the metadata readers): forgets it. Others keep nothing.
     */
    default void clear() throws Exception {
    }

    /** For a handler that keeps what it read: reads all of it again. Others keep nothing. */
    default void refresh() throws Exception {
    }

    /** For a handler that keeps what it read: reads that of the table again. Others keep nothing. */
    default void refresh(DataCache data) throws Exception {
    }

    /** Run as an operation, a handler that keeps what it read (the metadata readers) reads all of it again. */
    @Override
    default void execute(Context context, Value value, QueryState state) {
        try {
            refresh();
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }
}

package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in handleResult.
 */
public interface ResultListener extends RecordListener {
    void handleResult(ExecutionContext context) throws QueryException;

    @Override
    default void onRecord(Environment context) throws DriverException {
        handleResult(context);
    }
}

package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in onResponse.
 */
public interface ResponseListener extends RecordListener {
    void onResponse(RequestContext context) throws OperationException;

    @Override
    default void onRecord(Environment context) throws DriverException {
        onResponse(context);
    }
}

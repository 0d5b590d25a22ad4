package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in handleResponse.
 * Its classes implement it for the context either as a Request or as an ExecutionContext; the
 * one not implemented does nothing.
 */
public interface ResponseHandler extends RecordListener {
    default void handleResponse(Request request) throws ApiException {
    }

    default void handleResponse(ExecutionContext context) throws OperationException {
    }

    @Override
    default void onRecord(Environment context) throws DriverException {
        handleResponse((Request) context);
        handleResponse((ExecutionContext) context);
    }
}

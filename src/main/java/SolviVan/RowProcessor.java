package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in parseField.
 */
public interface RowProcessor extends RecordListener {
    void parseField(ServerConnection server) throws ApiException;

    @Override
    default void onRecord(Environment context) throws DriverException {
        parseField((ServerConnection) context);
    }
}

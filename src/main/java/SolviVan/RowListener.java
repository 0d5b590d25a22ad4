package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in processRow.
 */
public interface RowListener extends RecordListener {
    void processRow(RowContext row) throws DriverException;

    @Override
    default void onRecord(Environment context) throws DriverException {
        processRow(context);
    }
}

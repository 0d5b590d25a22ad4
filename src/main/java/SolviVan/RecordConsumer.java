package SolviVan;

/**
 * A row listener of the JSON reader (see RecordListener) whose rows arrive in addQueueFrom.
 */
public interface RecordConsumer extends RecordListener {
    void addQueueFrom(DataContext node) throws ProcessingException;

    @Override
    default void onRecord(Environment context) throws DriverException {
        addQueueFrom((DataContext) context);
    }
}

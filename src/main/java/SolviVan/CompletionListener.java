package SolviVan;

/**
 * RecordSink under the name JqlArchiveStep implements: the final record arrives in onComplete.
 * Every record the provider makes is a Headers, the last of the record's names, so it is also a
 * Record.
 */
public interface CompletionListener extends RecordSink {
    void onComplete(Record record) throws ServiceException;

    @Override
    default void add(DataRecord record) throws DriverException {
        onComplete((Record) record);
    }
}

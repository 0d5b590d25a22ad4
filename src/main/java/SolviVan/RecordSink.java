package SolviVan;

/**
 * Receives the final record of a task JiraTaskPoller waits for: the task's last status record
 * (with the task's mapped columns), or a "Failed" record when Jira refused the task's filter.
 * Its other name, CompletionListener, extends it.
 */
public interface RecordSink {
    void add(DataRecord record) throws DriverException;
}

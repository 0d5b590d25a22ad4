package SolviVan;

/**
 * One unit of remote work a TaskExecutor runs on a worker thread, such as archiving one batch of
 * issues. It hands the rows it produces to the consumer it is given.
 */
public interface WebOperation {
    String getActionName();

    void execute(ResultConsumer results) throws Exception;
}

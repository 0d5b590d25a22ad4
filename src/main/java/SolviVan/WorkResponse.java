package SolviVan;

/**
 * What a TaskExecutor reports with each batch of a WorkItem's rows and with the finished item: the
 * error the work ended with, if any.
 */
public class WorkResponse {
    private final Exception error;

    public WorkResponse(Exception error) {
        this.error = error;
    }
}

package SolviVan;

/**
 * What a TaskExecutor reports with a finished WorkItem: the error the work ended with, if any.
 */
public class WorkResponse {
    private final Exception error;

    public WorkResponse(Exception error) {
        this.error = error;
    }
}

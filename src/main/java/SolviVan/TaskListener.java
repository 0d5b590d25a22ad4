package SolviVan;

/**
 * Told by a TaskExecutor what becomes of each WorkItem: queued, started, each batch of rows it
 * produced (onResponse), its error (onError) and, always last, its completion (onCompleted, also
 * after an error); onCancelled instead of all but onQueued when the executor was shut down before
 * the item started.
 */
public interface TaskListener {
    void onQueued(WorkItem request);

    void onStarted(WorkItem request);

    void onResponse(WorkItem request, WorkResponse response);

    void onError(WorkItem request, WorkResponse response, Exception ex);

    void onCompleted(WorkItem request, WorkResponse response);

    void onCancelled(WorkItem request);

    void onMessage(String text);
}

package SolviVan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs WebOperations on a fixed number of worker threads (MaxThreads) and reports each one's
 * progress to a TaskListener. submit returns at once; the listener learns of each item's
 * completion.
 */
public class TaskExecutor {
    private final TaskListener listener;
    private final ExecutorService pool;
    private volatile boolean shutDown = false;

    /**
     * A thread count below 1 runs one thread.
     */
    public TaskExecutor(TaskListener listener, int maxThreads) {
        this.listener = listener;
        this.pool = Executors.newFixedThreadPool(Math.max(1, maxThreads), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "TaskExecutor");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Queues the operation. On its thread it is started, run, and reported: its error, if it
     * throws, then its completion in either case.
     */
    public WorkItem submit(WebOperation operation) {
        final WorkItem item = new WorkItem(operation, listener);
        listener.onQueued(item);
        try {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (shutDown) {
                        listener.onCancelled(item);
                        return;
                    }
                    listener.onStarted(item);
                    Exception error = null;
                    try {
                        item.getOperation().execute(item);
                    } catch (Exception e) {
                        error = e;
                        listener.onError(item, new WorkResponse(e), e);
                    }
                    listener.onCompleted(item, new WorkResponse(error));
                }
            });
        } catch (RejectedExecutionException e) {
            listener.onCancelled(item);
        }
        return item;
    }

    /**
     * Items not yet started are cancelled; running ones finish. No new item is accepted.
     */
    public void shutdown() {
        shutDown = true;
        pool.shutdown();
    }
}

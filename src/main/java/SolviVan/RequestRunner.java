package SolviVan;

/**
 * Runs an action that sends requests, under the connection's retry policy: when the action fails
 * with an error marked for a retry (see QueryException.isRetryable), the action runs again after
 * the error's delay.
 * <ul>
 * <li>An error with retry options (ErrorBuilder.wrapRetryable, such as JiraErrorHandler's one
 * retry of a reply in another language) is retried as many times as the options say.</li>
 * <li>An error with only a retry delay (ErrorBuilder.setRetryDelay, such as JiraErrorHandler's
 * rate limit: X-Ratelimit-Reset plus 100 ms) is retried while the time waited in all stays within
 * the RateLimitTimeout setting (seconds, 120 when not set; 0 or less: no limit).</li>
 * </ul>
 * Any other error ends the run. The runner's other names (RetryHelper, ServerCheck, ContextRunner,
 * TaskRunner) are its subclasses; each declares the action interface its callers implement.
 */
public class RequestRunner {
    /**
     * An action, implemented with execute.
     */
    public interface Task {
        void execute() throws Exception;
    }

    /**
     * An action, implemented with execute.
     */
    public interface Action extends Task {
    }

    /**
     * Runs the action on the connection, again as long as it fails with an error marked for a retry
     * and the retries allow it.
     */
    public static void run(Context context, Task task) throws QueryException {
        int retries = 0;
        long waited = 0;
        while (true) {
            try {
                task.execute();
                return;
            } catch (QueryException e) {
                if (!e.isRetryable()) {
                    throw e;
                }
                long delay = Math.max(0, e.getRetryDelay());
                RetryOptions options = e.getRetryOptions();
                if (options != null) {
                    if (retries >= options.getMaxRetries()) {
                        throw e;
                    }
                } else {
                    long limit = context == null ? 120000L : context.getInt("RateLimitTimeout", 120) * 1000L;
                    if (limit > 0 && waited + delay > limit) {
                        throw e;
                    }
                }
                retries++;
                waited += delay;
                if (context != null) {
                    context.getLogger().log(3, Messages.HTTP, "Retrying the request in " + delay + " ms: "
                            + Exceptions.getMessage(e));
                }
                sleep(delay, e);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw Errors.wrap(e);
            }
        }
    }

    private static void sleep(long delay, QueryException error) {
        if (delay <= 0) {
            return;
        }
        try {
            Thread.sleep(delay);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw error;
        }
    }
}

package SolviVan;

/**
 * How a retryable error (ErrorBuilder.wrapRetryable) is retried by the request runners
 * (RequestRunner and its names): how many more times the request is sent, and after how many
 * milliseconds.
 */
public class RetryOptions {
    private int maxRetries = 1;
    private long delay;

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public long getDelay() {
        return delay;
    }
}

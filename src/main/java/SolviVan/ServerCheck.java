package SolviVan;

/**
 * RequestRunner under the name some callers use.
 */
public class ServerCheck extends RetryHelper {
    /**
     * An action, implemented with execute.
     */
    public interface Action extends RequestRunner.Task {
    }
}

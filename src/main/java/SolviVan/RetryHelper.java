package SolviVan;

/**
 * RequestRunner under the name some callers use.
 */
public class RetryHelper extends RequestRunner {
    /**
     * An action, implemented with run.
     */
    public interface Task extends RequestRunner.Task {
        void run() throws Exception;

        @Override
        default void execute() throws Exception {
            run();
        }
    }

    /**
     * An action, implemented with execute.
     */
    public interface Action extends RequestRunner.Task {
    }
}

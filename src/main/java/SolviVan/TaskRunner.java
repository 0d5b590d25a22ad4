package SolviVan;

/**
 * RequestRunner under the name some callers use.
 */
public class TaskRunner extends ContextRunner {
    /**
     * An action, implemented with execute.
     */
    public interface Task extends RequestRunner.Task {
    }
}

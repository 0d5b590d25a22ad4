package SolviVan;

/**
 * RequestRunner under the name some callers use.
 */
public class ContextRunner extends ServerCheck {
    /**
     * An action, implemented with execute.
     */
    public interface Task extends RequestRunner.Task {
    }
}

package SolviVan;

/**
 * Marks the current thread as running a driver call. Only the outermost call on a thread opens a
 * scope; a nested call gets null from enter and leaves the open scope alone.
 */
public class ExecutionScope {
    private static final ThreadLocal<ExecutionScope> current = new ThreadLocal<ExecutionScope>();

    private ExecutionScope() {
    }

    /**
     * Opens a scope on this thread, or returns null when one is already open.
     */
    public static ExecutionScope enter() {
        if (current.get() != null) {
            return null;
        }
        ExecutionScope scope = new ExecutionScope();
        current.set(scope);
        return scope;
    }

    /**
     * Ends the scope; closing it again, or from another thread, does nothing.
     */
    public void close() {
        if (current.get() == this) {
            current.remove();
        }
    }
}

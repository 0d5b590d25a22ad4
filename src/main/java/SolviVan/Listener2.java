package SolviVan;

/**
 * A listener in an executor's chain for a type name (QueryExecutor.addListener).
 */
public abstract class Listener2 {
    /**
     * Tries to handle the event; retry is true when it is tried again after a later listener in the
     * chain succeeded. True when handled.
     */
    public abstract boolean attempt(boolean retry);

    public abstract boolean isActive();

    /**
     * Frees what the listener holds.
     */
    public abstract void release() throws Exception;
}

package SolviVan;

/**
 * Records what a statement does; functions log their errors to its listener.
 */
public interface StatementRecorder {
    ExecuteListener getListener();
}

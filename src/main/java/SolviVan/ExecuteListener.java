package SolviVan;

/**
 * Receives log entries while a statement runs: a level, a category from Messages, and a
 * MessageFormat text with its arguments.
 */
public interface ExecuteListener {
    void log(int level, String category, String format, Object... args);
}

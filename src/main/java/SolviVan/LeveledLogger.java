/*
 * Logging contract in which callers can check isLoggable for a level before calling log.
 */
package SolviVan;

public interface LeveledLogger {
    boolean isLoggable(int logLevel);

    void log(int logLevel, String msgFormat, String p1, Object... params);
}

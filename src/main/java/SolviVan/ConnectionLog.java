package SolviVan;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The connection's log: a message is written when its level is at most the connection's Verbosity
 * and its category is one of the LogModules (all when LogModules is empty): to the Logfile's
 * LogAppender when one is set (a file, or JAVASYNCLOG://name for a java.util.logging logger), else
 * to java.util.logging (logger "SolviVan.<category>"). Levels run from 1 (errors
 * and the main steps: connecting, each statement with its parameters) through 2 (the HTTP requests
 * and their status) and 3 (request and reply headers and bodies, suppressed errors) to 5
 * (everything).
 */
public class ConnectionLog {
    private final int verbosity;
    private final LogAppender appender;
    private final String[] modules;

    public ConnectionLog(int verbosity) {
        this(verbosity, null, null);
    }

    /**
     * appender is the Logfile's (null: java.util.logging); modules the LogModules setting (a
     * semicolon-separated list of categories; null or empty: all).
     */
    public ConnectionLog(int verbosity, LogAppender appender, String modules) {
        this.verbosity = verbosity;
        this.appender = appender;
        this.modules = modules == null || modules.trim().length() == 0 ? null : modules.split(";");
    }

    /**
     * The log of a connection's Verbosity, Logfile, LogModules, LogPrefix, MaxLogFileSize and
     * MaxLogFileCount settings (as given; null when not set).
     */
    public static ConnectionLog create(int verbosity, String logfile, String modules, String prefix, String maxSize, String maxCount) {
        LogAppender appender = logfile == null || logfile.trim().length() == 0 ? null
                : LogAppender.create(logfile.trim(), verbosity, prefix, maxSize, maxCount);
        return new ConnectionLog(verbosity, appender, modules);
    }

    /** Where the log is written (the Logfile's appender), or null. */
    public LogAppender getAppender() {
        return appender;
    }

    /** True when a message of the level and category is written. */
    public boolean isLogged(int level, String category) {
        if (level > verbosity) {
            return false;
        }
        if (modules == null) {
            return true;
        }
        for (String module : modules) {
            if (module.trim().equalsIgnoreCase(category == null ? "General" : category)) {
                return true;
            }
        }
        return false;
    }

    public int getLevel() {
        return verbosity;
    }

    public void log(int level, String category, String message) {
        if (!isLogged(level, category)) {
            return;
        }
        if (appender != null) {
            appender.log(level, "[" + (category == null ? "General" : category) + "] " + message);
            return;
        }
        Logger logger = Logger.getLogger("SolviVan." + (category == null ? "General" : category));
        logger.log(level <= 1 ? Level.INFO : level == 2 ? Level.FINE : level == 3 ? Level.FINER : Level.FINEST, message);
    }

    /** A warning for the user (log under the name the provider's classes use for their message handler). */
    public void report(int level, String category, String message) {
        log(level, category, message);
    }
}

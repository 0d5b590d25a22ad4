package SolviVan;

/**
 * Where a connection's log entries go (the Logfile setting): a file (FileLogAppender), or a
 * java.util.logging logger for a JAVASYNCLOG://name target (JavaLoggerAppender). An entry is
 * written when its level is at most the appender's level (the Verbosity) and the target can be
 * written; the prefix (the LogPrefix setting) goes before its text.
 */
public abstract class LogAppender {
    /** The highest level written (the Verbosity). */
    protected int level;
    private final String name;

    protected LogAppender(String name) {
        this.name = name;
    }

    /** The name of the appender's logger. */
    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The log target for the Logfile setting: a JAVASYNCLOG://name target is the java.util.logging
     * logger of that name, anything else the path of a log file.
     */
    public static LogAppender create(String logfile, int level, String prefix, String maxSize, String maxCount) {
        LogAppender appender;
        if (logfile.regionMatches(true, 0, "JAVASYNCLOG://", 0, "JAVASYNCLOG://".length())) {
            JavaLoggerAppender logger = new JavaLoggerAppender(logfile, level, "SolviVan");
            logger.setPrefix(prefix);
            appender = logger;
        } else {
            appender = new FileLogAppender(LogFile.get(logfile, maxSize, maxCount), level, prefix);
        }
        return appender;
    }

    /** Writes the entry when its level is at most the appender's and the target can be written. */
    public void log(int level, String message) {
        if (level > this.level || !isLoggable()) {
            return;
        }
        StringBuilder text = new StringBuilder();
        appendPrefix(text);
        if (text.length() > 0) {
            text.append(' ');
        }
        publish(level, text.append(message).toString());
    }

    /** Writes one entry's text (the prefix included) to the target. */
    protected abstract void publish(int level, String message);

    /** True when the target can be written. */
    protected abstract boolean isLoggable();

    /** Appends the text written before each entry, if any. */
    protected abstract void appendPrefix(StringBuilder sb);
}

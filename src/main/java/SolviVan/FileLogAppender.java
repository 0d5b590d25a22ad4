package SolviVan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The appender of a Logfile that is a file path: each entry is one line of the LogFile, with the
 * time and the entry's level before the prefix and text.
 */
public class FileLogAppender extends LogAppender {
    private final LogFile file;
    private final String prefix;

    public FileLogAppender(LogFile file, int level, String prefix) {
        super(file.getCurrent().getName());
        this.file = file;
        this.level = level;
        this.prefix = prefix;
    }

    @Override
    protected void publish(int level, String message) {
        file.write(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " [" + level + "] " + message);
    }

    @Override
    protected boolean isLoggable() {
        return true;
    }

    @Override
    protected void appendPrefix(StringBuilder sb) {
        if (!Checks.isEmpty(prefix)) {
            sb.append(prefix);
        }
    }
}

package SolviVan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The file a connection's log is written to (the Logfile setting). Every connection logging to
 * one path shares one LogFile. When a line would take the file past MaxLogFileSize, a new file is
 * started with the date and time appended to the name; with MaxLogFileCount above 0, the oldest
 * files are deleted so that no more than that many are kept.
 */
public final class LogFile {
    private static final Map<String, LogFile> FILES = new HashMap<String, LogFile>();

    private final File base;
    private final List<File> written = new ArrayList<File>();
    private File current;
    private long maxSize;
    private int maxCount;

    private LogFile(File base) {
        this.base = base;
        this.current = base;
        this.written.add(base);
    }

    /**
     * The log file at the path; maxSize and maxCount are the MaxLogFileSize and MaxLogFileCount
     * settings (as given; null for the defaults 100MB and -1).
     */
    public static LogFile get(String path, String maxSize, String maxCount) {
        File file = new File(path).getAbsoluteFile();
        synchronized (FILES) {
            LogFile log = FILES.get(file.getPath());
            if (log == null) {
                log = new LogFile(file);
                FILES.put(file.getPath(), log);
            }
            log.maxSize = parseSize(maxSize);
            log.maxCount = parseCount(maxCount);
            return log;
        }
    }

    /**
     * Appends the line (and a line separator). A file that cannot be written drops the line: the log
     * never fails a statement.
     */
    public synchronized void write(String line) {
        byte[] bytes = (line + PlatformUtil.LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8);
        if (maxSize > 0 && current.length() > 0 && current.length() + bytes.length > maxSize) {
            roll();
        }
        File parent = current.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(current, true);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // the line is lost
        }
    }

    /** The file being written now. */
    public synchronized File getCurrent() {
        return current;
    }

    /**
     * Starts a new file named after the Logfile with the date and time appended ("driver.log" ->
     * "driver_20240131_235959_123.log"), and deletes the oldest files beyond MaxLogFileCount.
     */
    private void roll() {
        String name = base.getName();
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date());
        File next = new File(base.getParentFile(), stem + "_" + stamp + extension);
        for (int i = 1; next.exists(); i++) {
            next = new File(base.getParentFile(), stem + "_" + stamp + "_" + i + extension);
        }
        current = next;
        written.add(next);
        while (maxCount > 0 && written.size() > maxCount) {
            written.remove(0).delete();
        }
    }

    /**
     * A size as MaxLogFileSize gives it: a number of bytes, or with KB, MB or GB after it ("10 MB");
     * null, empty or unreadable text is the default 100MB.
     */
    static long parseSize(String text) {
        long defaultSize = 100L * 1024 * 1024;
        if (text == null || text.trim().length() == 0) {
            return defaultSize;
        }
        String value = text.trim().toUpperCase(Locale.ROOT);
        long unit = 1;
        if (value.endsWith("KB")) {
            unit = 1024;
        } else if (value.endsWith("MB")) {
            unit = 1024 * 1024;
        } else if (value.endsWith("GB")) {
            unit = 1024L * 1024 * 1024;
        }
        if (unit > 1) {
            value = value.substring(0, value.length() - 2).trim();
        } else if (value.endsWith("B")) {
            value = value.substring(0, value.length() - 1).trim();
        }
        try {
            return (long)(Double.parseDouble(value) * unit);
        } catch (NumberFormatException e) {
            return defaultSize;
        }
    }

    private static int parseCount(String text) {
        try {
            return text == null || text.trim().length() == 0 ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

package SolviVan;

/**
 * How a row source's rows are buffered: in memory or in files (a directory, rows per page, whether
 * the files are encrypted), whether they come in order already, and whether the executor tunes its
 * thread count.
 */
public class BufferSettings {
    /** In memory, 500 rows a page, in the temporary directory, not encrypted, not sequential, not tuned. */
    public static final BufferSettings DEFAULT = new BufferSettings(false, System.getProperty("java.io.tmpdir"), 500, false, false, false);

    private final boolean diskBuffered;
    private final String directory;
    private final int pageSize;
    private final boolean encrypted;
    private final boolean sequential;
    private final boolean threadTuning;

    public BufferSettings(boolean diskBuffered, String directory, int pageSize, boolean encrypted, boolean sequential, boolean threadTuning) {
        this.diskBuffered = diskBuffered;
        this.directory = directory;
        this.pageSize = pageSize;
        this.encrypted = encrypted;
        this.sequential = sequential;
        this.threadTuning = threadTuning;
    }

    public boolean isDiskBuffered() {
        return diskBuffered;
    }

    public String getDirectory() {
        return directory;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * True when the rows come in the order wanted, so a row set need not sort them.
     */
    public boolean isSequential() {
        return sequential;
    }

    public boolean isThreadTuning() {
        return threadTuning;
    }
}

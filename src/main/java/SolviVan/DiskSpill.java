package SolviVan;

/**
 * The files of a disk buffer: a directory and, when the files are encrypted, their key. Only the
 * disk-buffering path, which is refused (ConnectionStringParser.checkFeature), makes one.
 */
public class DiskSpill implements SpillStore {
    private final String directory;
    private final byte[] key;

    /**
     * key: null when the files are not encrypted.
     */
    public DiskSpill(String directory, byte[] key) {
        this.directory = directory;
        this.key = key;
    }
}

package SolviVan;

/**
 * A buffer that keeps a page of rows in memory and spills the rest to files. Only the
 * disk-buffering path, which is refused (ConnectionStringParser.checkFeature), makes one, so it
 * only holds its parts.
 */
public class DiskRowSet implements Buffer {
    private final MemoryBuffer source;
    private final DiskSpill target;
    private final int pageSize;

    public DiskRowSet(MemoryBuffer source, DiskSpill target, int pageSize) {
        this.source = source;
        this.target = target;
        this.pageSize = pageSize;
    }
}

package SolviVan;

/**
 * The in-memory side of a disk buffer. Only the disk-buffering path, which is refused
 * (ConnectionStringParser.checkFeature), makes one.
 */
public class MemoryBuffer implements RowCache {
}

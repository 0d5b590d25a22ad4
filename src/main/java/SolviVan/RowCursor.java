package SolviVan;

/**
 * The read position of a paged row set. Only the disk-buffering path, which is refused
 * (ConnectionStringParser.checkFeature), makes one, so it has no members.
 */
public class RowCursor {
}

package SolviVan;

/**
 * A buffer of rows that spills to files (Executor.createDiskBuffer). Disk buffering is a licensed
 * feature that nothing in this program grants, so no buffer is ever read and it has no members.
 */
public interface Buffer {
}

package SolviVan;

/**
 * Where a fetcher keeps rows in memory (Fetcher.getCache). Only the disk-buffering path, which is
 * refused, uses one, so it has no members.
 */
public interface RowCache {
}

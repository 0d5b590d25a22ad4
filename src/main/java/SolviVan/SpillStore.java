package SolviVan;

/**
 * Where a fetcher writes rows that do not fit in memory (Fetcher.getCipher). Only the
 * disk-buffering path, which is refused, uses one, so it has no members.
 */
public interface SpillStore {
}

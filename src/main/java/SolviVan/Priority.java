package SolviVan;

/**
 * The priority a trace logger gives the entry it is writing: HIGH for timed entries, UNKNOWN
 * otherwise.
 */
public enum Priority {
    UNKNOWN,
    HIGH
}

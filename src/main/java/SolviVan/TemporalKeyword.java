package SolviVan;

/**
 * The keywords of a JQL history predicate (status WAS "Open" BEFORE "2020-01-01"). UNKNOWN marks
 * text that is none of them.
 */
public enum TemporalKeyword {
    UNKNOWN,
    AFTER,
    BEFORE,
    BY,
    DURING,
    ON,
    FROM,
    TO
}

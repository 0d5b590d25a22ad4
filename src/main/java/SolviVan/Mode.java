package SolviVan;

/**
 * The part of a SELECT a ClauseRewriter is visiting.
 */
public enum Mode {
    COLUMNS,
    CRITERIA,
    GROUPBY,
    HAVING,
    ORDERBY,
    OFFSET,
    LIMIT
}

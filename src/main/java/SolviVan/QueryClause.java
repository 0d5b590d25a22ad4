package SolviVan;

/**
 * A part of a SELECT a pushdown filter decides on.
 */
public enum QueryClause {
    Where,
    OrderBy,
    Limit,
    Offset
}

package SolviVan;

/**
 * The JQL keywords that stand as an operand: EMPTY and NULL. UNKNOWN marks text that is neither.
 */
public enum JqlKeyword {
    UNKNOWN,
    EMPTY,
    NULL
}

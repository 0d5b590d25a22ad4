package SolviVan;

/**
 * How a JQL name or value was, or is to be, quoted.
 */
public enum QuoteStyle {
    NONE,
    SINGLE_QUOTED,
    DOUBLE_QUOTED
}

package SolviVan;

/**
 * How much of a statement's WHERE the provider's request applies: none of it (the engine filters
 * every row), a part, or all of it.
 */
public enum PushdownLevel {
    None,
    Partial,
    Complete
}

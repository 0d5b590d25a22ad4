package SolviVan;

/**
 * The kind of an aggregate object.
 */
public enum AggregateType {
    Count_Distinct
}

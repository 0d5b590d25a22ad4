package SolviVan;

/**
 * The operator joining two conditions.
 */
public enum LogicalOperator {
    Unknown,
    And,
    Or
}

package SolviVan;

/**
 * A statement's WHERE condition: a Term.
 */
public interface WhereClause {
}

package SolviVan;

/**
 * The list of an IN condition under the name the pushdown filters use: the supertype of ListClause,
 * which the provider's conditions ("x IN (a, b)" as a RangeClause with the IN operator) hold on
 * their right side.
 */
public abstract class ValueList extends Term {
}

package SolviVan;

/**
 * An expression node that computes its value from other nodes.
 */
public abstract class BaseExpression extends Term {
}

package SolviVan;

/**
 * A bound of a date literal's range (DateLiteral.getFirstNode/getLastNode): a constant of the
 * statement (Literal and its other names) or a typed value, both giving the bound's value.
 */
public interface SyntaxNode {
    Object getValue();
}

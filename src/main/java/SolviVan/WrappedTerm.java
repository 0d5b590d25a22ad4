package SolviVan;

/**
 * A named term that wraps an expression (ExpressionColumn: an aliased select-list expression);
 * l() is the expression.
 */
public interface WrappedTerm {
    Term l();
}

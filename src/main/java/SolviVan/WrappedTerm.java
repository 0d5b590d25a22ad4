package SolviVan;

/**
 * A named term that wraps an expression (ExpressionColumn: an aliased select-list expression);
 * getWrappedTerm() is the expression.
 */
public interface WrappedTerm {
    Term getWrappedTerm();
}

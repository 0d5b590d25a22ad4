package SolviVan;

/**
 * A rewrite of one shape of term that TermRewriter applies: matches tells whether the term (with
 * the term above it) has the shape, simplify gives the term that replaces it.
 */
public interface Simplifier {
    boolean matches(Term term, Term parent);

    Term simplify(Term term, Term parent);
}

package SolviVan;

/**
 * Tests on the terms of a statement's expressions that the rewriters share.
 */
public final class ExpressionUtils {
    private ExpressionUtils() {
    }

    /**
     * True when the term is a constant written in the statement (a LiteralTerm).
     */
    public static boolean isLiteral(Term term) {
        return term instanceof LiteralTerm;
    }
}

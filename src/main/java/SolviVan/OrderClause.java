/*
 * Pairs a sort term with its direction; both are set once in the constructor and cannot change
 * afterwards.
 */
package SolviVan;

/**
 * One ORDER BY item.
 */
public class OrderClause {
    private final Term term;
    private final boolean descending;

    public OrderClause(Term term, boolean descending) {
        this.term = term;
        this.descending = descending;
    }

    public Term getTerm() {
        return term;
    }

    public boolean isDescending() {
        return descending;
    }
}

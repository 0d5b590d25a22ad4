package SolviVan;

/**
 * A plan value that wraps a term; the trace logger writes the term.
 */
public class WrappedValue {
    private final Term term;

    public WrappedValue(Term term) {
        this.term = term;
    }

    public Term getTerm() {
        return term;
    }
}

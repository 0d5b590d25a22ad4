package SolviVan;

/**
 * The argument of an aggregate call: the term evaluated on each row of the group.
 */
public class AggregateExpression {
    private final Term term;

    public AggregateExpression(Term term) {
        this.term = term;
    }

    public Term getTerm() {
        return term;
    }
}

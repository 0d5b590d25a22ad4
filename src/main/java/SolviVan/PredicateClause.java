package SolviVan;

/**
 * A comparison whose right side the engine supplies while it runs the query (the keys read from
 * another table of a join, or a subquery's rows) rather than a value written in the statement.
 */
public class PredicateClause extends RangeClause {
    public PredicateClause(Term left, Operator operator, Term right) {
        super(left, operator, right);
    }
}

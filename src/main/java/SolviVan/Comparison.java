package SolviVan;

/**
 * A comparison node (RangeClause) under the name the join filters use: left operator right.
 */
public class Comparison extends RangeClause {
    public Comparison(Term left, Operator operator, Term right) {
        super(left, operator, right);
    }
}

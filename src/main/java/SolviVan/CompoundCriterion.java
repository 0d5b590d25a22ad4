package SolviVan;

/**
 * Two conditions joined by AND or OR.
 */
public class CompoundCriterion extends Criterion {
    public CompoundCriterion(Criterion left, LogicalOperator operator, Criterion right) {
        super("(" + left.toSql() + ") " + (operator == LogicalOperator.Or ? "OR" : "AND") + " (" + right.toSql() + ")");
    }
}

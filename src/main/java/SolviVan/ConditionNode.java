package SolviVan;

/**
 * A condition of a WHERE or HAVING under the name the rewriters give it (rewriteCondition): a
 * comparison (RangeClause), AND / OR (BinaryClause), NOT (NotClause) or IN (InClause) is one.
 */
public interface ConditionNode {
}

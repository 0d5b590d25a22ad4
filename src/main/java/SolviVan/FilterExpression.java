package SolviVan;

/**
 * A condition of a statement's criteria: a comparison (RangeClause) or an AND / OR of two
 * conditions (BinaryClause). CudParameterBuilder builds the key filter an INSERT reads its rows back
 * with from these.
 */
public abstract class FilterExpression extends Term implements ConditionNode {
}

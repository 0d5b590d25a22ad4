package SolviVan;

/**
 * AND/OR of conditions under the name the rewriters use (BinaryClause is one).
 */
public interface LogicalExpression {
}

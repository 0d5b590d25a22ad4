package SolviVan;

/**
 * Any node of a parsed statement's expressions.
 */
public abstract class Term implements ExpressionNode {
  @Override
  public DataTypeInfo getResultType(EvaluationState state) throws Exception {
    return new DataTypeInfo(-99);
  }

  @Override
  public boolean isConstant() throws Exception {
    return false;
  }

  /**
   * True when the node or one below it is an aggregate call.
   */
  public boolean hasAggregate() {
    return false;
  }

  /**
   * The text a result column is named by when it has no alias.
   */
  public String getText() {
    return "EXPR";
  }
}

package SolviVan;

/**
 * A constant value written in the statement.
 */
public class Literal extends Term {
  private final Object value;
  private final int sqlType;
  private final String text;

  public Literal(Object value, int sqlType, String text) {
    this.value = value;
    this.sqlType = sqlType;
    this.text = text;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public Object evaluate(EvaluationState state, RowData row) {
    return value;
  }

  @Override
  public DataTypeInfo getResultType(EvaluationState state) {
    return new DataTypeInfo(sqlType);
  }

  @Override
  public boolean isConstant() {
    return true;
  }

  @Override
  public String getText() {
    return text;
  }
}

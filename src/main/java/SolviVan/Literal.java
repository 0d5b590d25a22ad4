package SolviVan;

/**
 * A constant value written in the statement.
 */
public class Literal extends Term implements Constant, SyntaxNode {
  private final Object value;
  private final int sqlType;
  private final String text;

  public Literal(Object value, int sqlType, String text) {
    this.value = value;
    this.sqlType = sqlType;
    this.text = text;
  }

  /**
   * A constant of that kind given by its text (null for NULL), as ValueNode makes it.
   */
  public Literal(DataType type, String text) {
    this(text, ValueNode.sqlTypeOf(text == null ? DataType.NULL : type), text == null ? "NULL" : "'" + text.replace("'", "''") + "'");
  }

  /** The java.sql.Types code of the constant. */
  public int getSqlType() {
    return sqlType;
  }

  public Object getValue() {
    return value;
  }

  /**
   * The value as text (a date or time as the engine prints it), or defaultValue for NULL.
   */
  public String toText(String defaultValue) {
    return value == null ? defaultValue : PlatformUtil.valueToString(value);
  }

  public String asString(String defaultValue) {
    return toText(defaultValue);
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

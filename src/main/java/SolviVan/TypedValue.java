package SolviVan;

/**
 * A value with its kind, as expression evaluation passes it around.
 */
public class TypedValue implements Datum, SyntaxNode {
  private final DataType type;
  private final Object value;

  public TypedValue(DataType type, Object value) {
    this.type = type;
    this.value = value;
  }

  @Override
  public DataType getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}

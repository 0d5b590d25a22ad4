package SolviVan;

/**
 * A value with its kind, as expression evaluation passes it around.
 */
public class TypedValue implements Datum, SyntaxNode {
    private final DataType type;
    private final Object value;

    public TypedValue(DataType type, Object value) {
        this(type, value, ValueNode.sqlTypeOf(type));
    }

    /** The options of a value read as it is (no conversion asked for). */
    public static final int DEFAULT_OPTIONS = 0;

    private final int sqlType;

    private TypedValue(DataType type, Object value, int sqlType) {
        this.type = type;
        this.value = value;
        this.sqlType = sqlType;
    }

    /**
     * A value of that java.sql.Types code; options are DEFAULT_OPTIONS, the only ones there are.
     */
    public TypedValue(int sqlType, Object value, int options) {
        this(new Literal(value, sqlType, "").getType(), value, sqlType);
    }

    /** The java.sql.Types code of the value. */
    public int getSqlType() {
        return sqlType;
    }

    @Override
    public DataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}

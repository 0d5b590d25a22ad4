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

    /** The locale the text was written in (set by the constructors of this class and LiteralTerm). */
    java.util.Locale locale;

    /**
     * A constant of that kind given by its text as written in the locale (null: the engine's own
     * notation): a number is read in that locale, a boolean as true/false, other kinds keep the text.
     */
    public Literal(DataType type, String text, java.util.Locale locale) {
        this(valueOf(type, text, locale), ValueNode.sqlTypeOf(text == null ? DataType.NULL : type),
                text == null ? "NULL" : type == DataType.NUMBER || type == DataType.BOOLEAN ? text : "'" + text.replace("'", "''") + "'");
        this.locale = locale;
    }

    private static Object valueOf(DataType type, String text, java.util.Locale locale) {
        if (text == null) {
            return null;
        }
        if (type == DataType.BOOLEAN) {
            return Boolean.valueOf(text.trim());
        }
        if (type == DataType.NUMBER) {
            try {
                if (locale == null) {
                    return new java.math.BigDecimal(text.trim());
                }
                java.text.DecimalFormat format = (java.text.DecimalFormat)java.text.NumberFormat.getInstance(locale);
                format.setParseBigDecimal(true);
                java.text.ParsePosition position = new java.text.ParsePosition(0);
                Number number = format.parse(text.trim(), position);
                if (number != null && position.getIndex() == text.trim().length()) {
                    return number;
                }
            } catch (RuntimeException e) {
                // not a number in that notation: the text stays the value
            }
        }
        return text;
    }

    /** The NULL constant. */
    public static Literal nullValue() {
        return new Literal(null, java.sql.Types.NULL, "NULL");
    }

    /**
     * The kind of the constant, from its SQL type: NULL, NUMBER, BOOLEAN, DATETIME or STRING.
     */
    public DataType getType() {
        switch (sqlType) {
            case java.sql.Types.NULL:
                return DataType.NULL;
            case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER: case java.sql.Types.BIGINT:
            case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE: case java.sql.Types.NUMERIC:
            case java.sql.Types.DECIMAL:
                return DataType.NUMBER;
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
                return DataType.BOOLEAN;
            case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP:
                return DataType.DATETIME;
            default:
                return value == null ? DataType.NULL : DataType.STRING;
        }
    }

    /** The locale the constant's text was written in, or null for the engine's own notation. */
    public java.util.Locale getLocale() {
        return locale;
    }

    /**
     * A constant of that kind holding a typed value (its value and SQL type), written as the engine
     * prints the value.
     */
    public Literal(DataType type, TypedValue value) {
        this(value.getValue(), value.getSqlType(), value.getValue() == null ? "NULL" : "'" + PlatformUtil.valueToString(value.getValue()).replace("'", "''") + "'");
    }

    /** The kind of the constant (getType under the name the rewriters use). */
    public DataType getDataType() {
        return getType();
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

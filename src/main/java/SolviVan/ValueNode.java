package SolviVan;

import java.sql.Types;

/**
 * The value of a column in an INSERT's VALUES or an UPDATE's SET, or of a key condition a request
 * builder makes: a constant with its kind and its text (null for NULL). As a Literal it can stand in
 * a condition (column = value).
 */
public class ValueNode extends Literal {
    private final DataType type;

    public ValueNode(DataType type, String text) {
        super(text, sqlTypeOf(text == null ? DataType.NULL : type), text == null ? "NULL" : "'" + text.replace("'", "''") + "'");
        this.type = text == null ? DataType.NULL : type;
    }

    /**
     * The value of a constant term (a Literal, or a parameter bound to one) as a ValueNode; a term
     * that is already one is returned as it is, and null gives null.
     */
    public static ValueNode of(Term term) {
        if (term == null || term instanceof ValueNode) {
            return (ValueNode) term;
        }
        Object value = null;
        if (term instanceof Literal) {
            value = ((Literal) term).getValue();
        } else {
            try {
                value = term.evaluate(null, null);
            } catch (Exception e) {
                throw new QueryException("The value of an INSERT or UPDATE must be a constant.", e);
            }
        }
        if (value == null) {
            return new ValueNode(DataType.NULL, null);
        }
        DataType type = value instanceof Number ? DataType.NUMBER
                : value instanceof Boolean ? DataType.BOOLEAN
                : value instanceof java.util.Date || value instanceof DateTime ? DataType.DATETIME
                : DataType.STRING;
        String text = term instanceof Literal ? ((Literal) term).toText(null) : PlatformUtil.valueToString(value);
        return new ValueNode(type, text);
    }

    public DataType getType() {
        return type;
    }

    /** True: the node holds one value. */
    public boolean isSingleValue() {
        return true;
    }

    static int sqlTypeOf(DataType type) {
        if (type == null) {
            return Types.VARCHAR;
        }
        switch (type) {
            case NULL:
                return Types.NULL;
            case NUMBER:
                return Types.NUMERIC;
            case BOOLEAN:
                return Types.BOOLEAN;
            case DATETIME:
                return Types.TIMESTAMP;
            default:
                return Types.VARCHAR;
        }
    }
}

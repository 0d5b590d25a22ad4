package EvdaRen;

/**
 * A literal value of a query: its kind and its value (null for NULL).
 */
public class Literal {
    private final LiteralType type;
    private final Object value;

    public Literal(LiteralType type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * The literal for a value: NULL, a string, a number, a boolean, a date or another object.
     */
    public static Literal of(Object value) {
        LiteralType type = value == null ? LiteralType.NULL
            : value instanceof String ? LiteralType.STRING
            : value instanceof Number ? LiteralType.NUMBER
            : value instanceof Boolean ? LiteralType.BOOLEAN
            : value instanceof java.util.Date ? LiteralType.DATE : LiteralType.OTHER;
        return new Literal(type, value);
    }

    public LiteralType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value as text, or the default when the literal is NULL.
     */
    public String asString(String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }
}

package SolviVan;

/**
 * The value of a term as a parameter list reads it (DateLiteralRegistry): its SQL type (4 for an
 * integer) and the value.
 */
public class TermValue {
    private final int type;
    private final Object value;

    public TermValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** The java.sql.Types code of the value; a term that is no constant has Types.OTHER. */
    public int getType() {
        return type;
    }

    /** The value as an int, or defaultValue when it is no number. */
    public int getInt(int defaultValue) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}

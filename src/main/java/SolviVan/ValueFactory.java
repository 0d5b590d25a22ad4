package SolviVan;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Makes typed values from text and other values, for CAST and EXPR.
 */
public class ValueFactory {
    /**
     * The value of text as the Java type of a java.sql.Types code, as ValueConverter.convert makes
     * it.
     */
    public Object create(String text, int sqlType, int scale, Object format) throws Exception {
        return ValueConverter.convert(text, sqlType, scale, format);
    }

    /**
     * The value as a date-time; null gives the default.
     */
    public DateTimeValue convert(Object value, DateTimeValue defaultValue) throws Exception {
        return value == null ? defaultValue : ValueConverter.convert(value, (DateValue)null);
    }

    /**
     * The value as bytes: byte[] as it is, anything else as its text in the charset (UTF-8 when
     * null). null gives the default.
     */
    public byte[] convert(Object value, byte[] defaultValue, String charset) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof byte[]) {
            return (byte[])value;
        }
        return ValueConverter.asString(value).getBytes(charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
    }

    /**
     * The value with its kind: null, text, number, boolean or date-time (other values count as text).
     */
    public static TypedValue fromObject(Object value) {
        if (value == null) {
            return new TypedValue(DataType.NULL, null);
        }
        if (value instanceof Number) {
            return new TypedValue(DataType.NUMBER, value);
        }
        if (value instanceof Boolean) {
            return new TypedValue(DataType.BOOLEAN, value);
        }
        if (value instanceof DateTime || value instanceof java.util.Date) {
            return new TypedValue(DataType.DATETIME, value);
        }
        return new TypedValue(DataType.STRING, value instanceof String ? value : ValueConverter.asString(value));
    }
}

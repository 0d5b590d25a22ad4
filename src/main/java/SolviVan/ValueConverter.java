package SolviVan;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * Converts values between the Java types of SQL values: String, the numbers, Boolean, the
 * date-time values (DateTime and java.util.Date and its java.sql kinds) and byte[].
 *
 * Every method is static; SortKeyList, Values and Converter are the same converter under the
 * names callers use. null gives the default. Text that is no number throws, except in toFloat
 * and toLong, which give the default; blank text counts as null.
 */
public class ValueConverter {
    /**
     * The value as text: dates as DateTime.toString gives them, BigDecimal without exponent, byte[]
     * as upper-case hex digits.
     */
    public static String asString(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof String) {
            return (String)value;
        }
        if (value instanceof DateTime || value instanceof java.util.Date) {
            return toDate(value).toString();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal)value).toPlainString();
        }
        if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[])value) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        }
        return value.toString();
    }

    public static String asString(Object value) {
        return asString(value, null);
    }

    public static String getString(Object value, String defaultValue) {
        return asString(value, defaultValue);
    }

    public static String toText(Object value, String defaultValue) {
        return asString(value, defaultValue);
    }

    public static String convertToString(Object value, String defaultValue) {
        return asString(value, defaultValue);
    }

    /**
     * The value as a number; Boolean is 1 or 0. Null or blank text gives null.
     */
    private static BigDecimal toNumber(Object value) throws QueryException {
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        }
        if (value instanceof Double || value instanceof Float) {
            return BigDecimal.valueOf(((Number)value).doubleValue());
        }
        if (value instanceof Number) {
            return BigDecimal.valueOf(((Number)value).longValue());
        }
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String text = asString(value, "").trim();
        if (text.length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw cannotConvert(value, "NUMBER");
        }
    }

    private static QueryException cannotConvert(Object value, String typeName) {
        return ErrorBuilder.build("Conversion", "The value '{0}' can't be converted to {1}.", new Object[]{asString(value), typeName});
    }

    public static int toInt(Object value, int defaultValue) throws QueryException {
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return ((Number)value).intValue();
        }
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.intValue();
    }

    public static int asInt(Object value, int defaultValue) throws QueryException {
        return toInt(value, defaultValue);
    }

    public static long getLong(Object value, long defaultValue) throws QueryException {
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            return ((Number)value).longValue();
        }
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.longValue();
    }

    /**
     * As getLong, but a value that is no number gives the default.
     */
    public static long toLong(Object value, long defaultValue) {
        try {
            return getLong(value, defaultValue);
        } catch (QueryException e) {
            return defaultValue;
        }
    }

    public static double toDouble(Object value, double defaultValue) throws QueryException {
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        if (value instanceof String) {
            String text = ((String)value).trim();
            if (text.length() == 0) {
                return defaultValue;
            }
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw cannotConvert(value, "DOUBLE");
            }
        }
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number.doubleValue();
    }

    public static double getDouble(Object value, double defaultValue) throws QueryException {
        return toDouble(value, defaultValue);
    }

    /**
     * As toDouble, but a value that is no number gives the default.
     */
    public static float toFloat(Object value, float defaultValue) {
        try {
            return (float)toDouble(value, defaultValue);
        } catch (QueryException e) {
            return defaultValue;
        }
    }

    public static BigDecimal getDecimal(Object value, BigDecimal defaultValue) throws QueryException {
        BigDecimal number = toNumber(value);
        return number == null ? defaultValue : number;
    }

    /**
     * Boolean as it is, a number as not zero, and the text true/false, 1/0, yes/no or on/off in any
     * case; anything else gives the default.
     */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return ((Boolean)value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number)value).doubleValue() != 0;
        }
        String text = asString(value, "").trim().toLowerCase();
        if (text.equals("true") || text.equals("1") || text.equals("yes") || text.equals("on")) {
            return true;
        }
        if (text.equals("false") || text.equals("0") || text.equals("no") || text.equals("off")) {
            return false;
        }
        return defaultValue;
    }

    /**
     * The date of text as DateTime.parse reads it; null or empty text gives the default.
     */
    public static DateValue asDate(String text, DateValue defaultValue) throws Exception {
        if (text == null || text.length() == 0) {
            return defaultValue;
        }
        return DateTime.parse(text);
    }

    /**
     * The value as a date: a DateValue as it is, another DateTime copied, a java.sql.Date as a date,
     * a java.sql.Time as a time of day, another java.util.Date as a date-time, and text as
     * DateTime.parse reads it. null gives the default; anything else throws.
     */
    public static DateValue convert(Object value, DateValue defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof DateTime) {
            return ((DateTime)value).toDateValue();
        }
        if (value instanceof java.sql.Date) {
            return DateTime.of(((java.sql.Date)value).toLocalDate().atStartOfDay(), DateTime.KIND_DATE);
        }
        if (value instanceof java.sql.Time) {
            long millis = Math.floorMod(((java.sql.Time)value).getTime(), 1000L);
            LocalTime time = ((java.sql.Time)value).toLocalTime().withNano((int)millis * 1000000);
            return DateTime.of(LocalDateTime.of(1970, 1, 1, 0, 0).with(time), DateTime.KIND_TIME);
        }
        if (value instanceof java.util.Date) {
            return new DateValue((java.util.Date)value);
        }
        if (value instanceof String) {
            return DateTime.parse((String)value);
        }
        throw cannotConvert(value, "DATETIME");
    }

    private static DateValue toDate(Object value) {
        try {
            return convert(value, (DateValue)null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static DateValue convert(Object value, DateConversion conversion) throws Exception {
        return convert(value, (DateValue)null);
    }

    /**
     * Fills the context with the hour of the value's date-time.
     */
    public static ConversionContext convert(Object value, ConversionContext context) throws Exception {
        DateValue date = convert(value, (DateValue)null);
        context.setValue(date == null ? null : Integer.valueOf(date.getHour()));
        return context;
    }

    public static Object convert(Object value, int sqlType, int scale) throws Exception {
        return convert(value, sqlType, scale, null);
    }

    /**
     * The value as the Java type of a java.sql.Types code: String, Boolean, Integer (TINYINT,
     * SMALLINT, INTEGER), Long, Float (FLOAT, REAL), Double, BigDecimal (set to the scale when it is
     * not -1), a date-only DateValue (DATE), a TimeValue (TIME), a DateValue (TIMESTAMP) or byte[]
     * (text as UTF-8). A format String, when given, is the DateTime.format pattern of a date turned
     * into text. Other codes keep the value.
     */
    public static Object convert(Object value, int sqlType, int scale, Object format) throws Exception {
        if (value == null) {
            return null;
        }
        switch (sqlType) {
            case 1: // CHAR
            case 12: // VARCHAR
            case -1: // LONGVARCHAR
            case -9: // NVARCHAR
            case -15: // NCHAR
            case -16: // LONGNVARCHAR
            case 66647: // UUID
                boolean isDate = value instanceof DateTime || value instanceof java.util.Date;
                if (isDate && format instanceof String && ((String)format).length() > 0) {
                    return convert(value, (DateValue)null).format((String)format);
                }
                return asString(value);
            case -7: // BIT
            case 16: // BOOLEAN
                if (value instanceof Boolean) {
                    return value;
                }
                if (value instanceof Number) {
                    return Boolean.valueOf(toNumber(value).signum() != 0);
                }
                String text = asString(value).trim();
                if (text.equalsIgnoreCase("true") || text.equals("1")) {
                    return Boolean.TRUE;
                }
                if (text.equalsIgnoreCase("false") || text.equals("0")) {
                    return Boolean.FALSE;
                }
                throw cannotConvert(value, "BOOLEAN");
            case -6: // TINYINT
            case 5: // SMALLINT
            case 4: // INTEGER
                return Integer.valueOf(toInt(value, 0));
            case -5: // BIGINT
                return Long.valueOf(getLong(value, 0L));
            case 6: // FLOAT
            case 7: // REAL
                return Float.valueOf((float)toDouble(value, 0.0));
            case 8: // DOUBLE
                return Double.valueOf(toDouble(value, 0.0));
            case 2: // NUMERIC
            case 3: // DECIMAL
                BigDecimal number = getDecimal(value, BigDecimal.ZERO);
                return scale > -1 ? number.setScale(scale, java.math.RoundingMode.HALF_UP) : number;
            case 91: // DATE
                DateValue date = convert(value, (DateValue)null);
                return DateTime.ofDate(date.getYear(), date.getMonth(), date.getDay());
            case 92: // TIME
                if (value instanceof TimeValue) {
                    return value;
                }
                if (value instanceof String && DateTime.TIME_TEXT.matcher(((String)value).trim()).matches()) {
                    return TimeValue.parse((String)value, TimeValue.newBuilder());
                }
                DateValue time = convert(value, (DateValue)null);
                return TimeValue.of(time.getHour(), time.getMinute(), time.getSecond(), time.getFraction());
            case 93: // TIMESTAMP
                return convert(value, (DateValue)null);
            case -2: // BINARY
            case -3: // VARBINARY
            case -4: // LONGVARBINARY
                return value instanceof byte[] ? value : asString(value).getBytes(StandardCharsets.UTF_8);
            default:
                return value;
        }
    }
}

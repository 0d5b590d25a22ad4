/*
 * Adapts a row source to the JDBC ResultSet interface as a cursor that only moves forward and only
 * reads. next advances the row source and a row counter. Every typed getter goes through getValue,
 * which checks the open state, the column range and the cursor position, asks the row source for
 * the value under a java.sql.Types code, and records whether it was null for wasNull. Private
 * static helpers then turn the returned object into the getter's Java type. Label getters resolve
 * the label through findColumn's lazily built map and then call the index getters; positioning,
 * backward moves and all updates throw.
 */
package core;

import EvdaRen.RowSourceInterface;
import EvdaRen.SelectQuery;
import SolviVan.JdbcUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

/**
 * A forward-only, read-only ResultSet over a row source. Column indexes are 1-based here and
 * 0-based in the row source; labels are matched ignoring case. Each getter asks the row source for
 * the value converted to the getter's java.sql.Types code and then converts what it gets to the
 * getter's Java type.
 */
public class BaseResultSet implements ResultSet {
    /** getValueAs code that returns a value as the row source holds it. */
    private static final int AS_IS = -99;

    /** Date, optional 'T' or space, time, optional offset: "2024-01-31 10:15:00", "2024-01-31T10:15:00.000+0000". */
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().appendLiteral('T').optionalEnd()
            .optionalStart().appendLiteral(' ').optionalEnd()
            .append(DateTimeFormatter.ISO_LOCAL_TIME)
            .appendPattern("[XXX][XX][X]")
            .toFormatter(Locale.ROOT);

    /**
     * Source of rows, column descriptions and values; addressed with 0-based column indexes, and
     * closed by close.
     */
    private final RowSourceInterface rows;
    /**
     * May be null, since the constructor does not check it; getHoldability then falls back to a
     * default and getMetaData throws.
     */
    private final BaseConnection connection;
    /**
     * Never null: a null column array from the row source becomes an empty one, so with it every
     * column index is out of range.
     */
    private final ColumnInfo[] columns;
    /**
     * Only stored and returned by getStatement; null unless setStatement was called.
     */
    private Statement statement;
    private SelectQuery query;
    /**
     * Cached by getMetaData on its first call, so later changes to the query do not reach the
     * metadata.
     */
    private ResultSetMetaData metaData;
    /**
     * Lower-cased label or name to 1-based index, built on the first findColumn call and reused
     * afterwards.
     */
    private HashMap<String, Integer> columnIndexes;
    /**
     * Once true it stays true; checkOpen makes most methods throw after that.
     */
    private boolean closed;
    /** 1-based number of the current row; 0 before the first. */
    private int row;
    /**
     * Set when the row source reports no more rows; from then on next returns false without asking
     * the row source again.
     */
    private boolean afterLast;
    /**
     * Updated only by a getValue call that succeeds, so a getter that throws leaves the previous
     * answer in place.
     */
    private boolean lastWasNull;
    /** The fetch size set by the caller; -1 until one is set. */
    private int fetchSize = -1;
    /**
     * Returned by getWarnings and reset by clearWarnings.
     */
    private SQLWarning warnings;

    public BaseResultSet(RowSourceInterface rows, BaseConnection connection) throws SQLException {
        // A missing row source is rejected at once, because every later read and close would need
        // it.
        if (rows == null) {
            throw new SQLException("The result set has no row source.");
        }
        this.rows = rows;
        this.connection = connection;
        ColumnInfo[] cols;
        try {
            // The columns are read once here, and the column count is fixed for the life of the
            // result set; any failure is rethrown through JdbcUtil.toSQLException.
            cols = rows.getColumns();
        } catch (Exception e) {
            throw JdbcUtil.toSQLException(e);
        }
        this.columns = cols != null ? cols : new ColumnInfo[0];
    }

    /**
     * Set by the statement that produced this result, which getStatement then returns.
     */
    public void setStatement(Statement statement) {
        // Stored without an open check, so it may be called before or after the rows are read.
        this.statement = statement;
    }

    /**
     * The query whose result this is, passed on to the result metadata.
     */
    public void setQuery(SelectQuery query) {
        // Only read when getMetaData first builds the metadata, so setting it after that first
        // call has no effect.
        this.query = query;
    }

    private void checkOpen() throws SQLException {
        // Called first by most public methods; isClosed, getCursorName, the unsupported getters,
        // the update methods and the wrapper methods skip it.
        if (closed) {
            throw new SQLException("The result set is closed.");
        }
    }

    /**
     * A feature-not-supported exception, unlike forwardOnly's plain SQLException, so callers can
     * tell a refused update from a refused move.
     */
    private static SQLFeatureNotSupportedException readOnly() {
        return new SQLFeatureNotSupportedException("The result set is read-only.");
    }

    private static SQLException forwardOnly() {
        return new SQLException("The result set is forward-only.");
    }

    private static SQLException cannotConvert(Object value, String target) {
        // The value must not be null, since its class name goes into the message; every caller
        // passes a non-null value.
        return new SQLException("Cannot convert the value [" + value + "] of type " + value.getClass().getName() + " to " + target + ".");
    }

    /**
     * The current row's value of a 1-based column, converted by the row source to a java.sql.Types
     * code (AS_IS: unconverted). Records whether it was null for wasNull.
     */
    private Object getValue(int columnIndex, int sqlType) throws SQLException {
        // The checks run in this order: a closed result set is reported before a bad index, and a
        // bad index before a missing current row.
        checkOpen();
        // Valid indexes run from 1 to the column count; with 3 columns, 0 and 4 both throw.
        if (columnIndex < 1 || columnIndex > columns.length) {
            throw new SQLException("Column index out of range: " + columnIndex + " (the result has " + columns.length + " columns).");
        }
        // Throws before the first next and after next has returned false, so no getter reads
        // outside a row.
        if (row == 0 || afterLast) {
            throw new SQLException("The result set is not on a row.");
        }
        Object value;
        try {
            // The 1-based index is shifted down by one for the row source; AS_IS asks for the
            // stored value without conversion.
            value = sqlType == AS_IS ? rows.getValue(columnIndex - 1) : rows.getValueAs(columnIndex - 1, sqlType);
        } catch (Exception e) {
            throw JdbcUtil.toSQLException(e);
        }
        // Set only after the read succeeds, so wasNull reports the last value that was actually
        // read.
        lastWasNull = value == null;
        return value;
    }

    //----------------------------------------------------------------------
    // Conversions
    //----------------------------------------------------------------------

    private static String toStringValue(Object value) {
        // A null value passes through as null, so getString returns null for SQL NULL.
        if (value == null || value instanceof String) {
            return (String)value;
        }
        // Plain form avoids an exponent: a BigDecimal of 1E+3 becomes "1000", not "1E+3".
        if (value instanceof BigDecimal) {
            return ((BigDecimal)value).toPlainString();
        }
        // Binary values are rendered as upper-case hex with two digits a byte, for example the
        // bytes 0x0A and 0xFF become "0AFF".
        if (value instanceof byte[]) {
            StringBuilder sb = new StringBuilder();
            for (byte b : (byte[])value) {
                // Masking gives an int in 0..255, so each byte always gives exactly two hex
                // digits.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
        // Matches only the exact class java.util.Date, not its subclasses; it is printed in
        // Timestamp form, such as "2024-01-31 10:15:00.0", while java.sql.Date, Time and Timestamp
        // use their own toString.
        if (value.getClass() == java.util.Date.class) {
            return new Timestamp(((java.util.Date)value).getTime()).toString();
        }
        return value.toString();
    }

    private static BigDecimal toBigDecimal(Object value, String target) throws SQLException {
        // BigDecimal values are returned as they are, keeping their scale.
        if (value instanceof BigDecimal) {
            return (BigDecimal)value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger)value);
        }
        // Whole-number boxes widen to long with no loss, so BigDecimal.valueOf gives the value
        // exactly.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return BigDecimal.valueOf(((Number)value).longValue());
        }
        if (value instanceof Float) {
            // NaN and infinities have no decimal form and are refused with the target type in the
            // message.
            float f = (Float)value;
            if (Float.isNaN(f) || Float.isInfinite(f)) {
                throw cannotConvert(value, target);
            }
            // Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1 rather
            // than 0.100000001490116119384765625.
            return new BigDecimal(Float.toString(f));
        }
        // Reached by Double and by any other Number kind not matched above, such as AtomicLong.
        if (value instanceof Number) {
            double d = ((Number)value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw cannotConvert(value, target);
            }
            // Double goes through BigDecimal.valueOf, which uses its shortest decimal text (0.1
            // stays 0.1); other Number kinds are parsed from their toString.
            return value instanceof Double ? BigDecimal.valueOf(d) : new BigDecimal(value.toString());
        }
        // Booleans count as 1 and 0, so getInt or getBigDecimal on a true value gives 1.
        if (value instanceof Boolean) {
            return (Boolean)value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (value instanceof String) {
            try {
                // Surrounding blanks are trimmed first: " 12.50 " becomes 12.50 with scale 2; text
                // that is not a number, such as "abc", is refused.
                return new BigDecimal(((String)value).trim());
            } catch (NumberFormatException e) {
                throw cannotConvert(value, target);
            }
        }
        throw cannotConvert(value, target);
    }

    /**
     * A whole number within min..max; fractions are dropped, a value out of range throws.
     */
    private static long toLong(Object value, long min, long max, String target) throws SQLException {
        // SQL NULL reads as 0, as the JDBC primitive getters require; wasNull tells it apart from
        // a real zero.
        if (value == null) {
            return 0;
        }
        long result;
        // Boxed whole numbers skip the BigDecimal step and are checked only by the range test
        // below.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            result = ((Number)value).longValue();
        } else {
            // RoundingMode.DOWN drops the fraction toward zero: 3.9 becomes 3 and -3.9 becomes -3.
            BigDecimal whole = toBigDecimal(value, target).setScale(0, RoundingMode.DOWN);
            // The range is checked on the BigDecimal before longValue, because longValue of a
            // number beyond the long range keeps only its low-order bits; "1E20" for BIGINT
            // therefore throws instead of wrapping.
            if (whole.compareTo(BigDecimal.valueOf(min)) < 0 || whole.compareTo(BigDecimal.valueOf(max)) > 0) {
                throw new SQLException("The value [" + value + "] is out of the range of " + target + ".");
            }
            result = whole.longValue();
        }
        // The boxed-number path needs this check: a Long of 300 read by getByte is over 127 and
        // throws, so the caller's narrowing cast never wraps.
        if (result < min || result > max) {
            throw new SQLException("The value [" + value + "] is out of the range of " + target + ".");
        }
        return result;
    }

    /**
     * SQL NULL reads as 0, as for toLong.
     */
    private static double toDouble(Object value, String target) throws SQLException {
        if (value == null) {
            return 0;
        }
        // Any Number goes through doubleValue, so a BigDecimal with more digits than a double can
        // hold is rounded to the nearest double.
        if (value instanceof Number) {
            return ((Number)value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean)value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // Text is trimmed and parsed: " 1.5 " becomes 1.5; text that Double.parseDouble
                // rejects becomes a conversion error.
                return Double.parseDouble(((String)value).trim());
            } catch (NumberFormatException e) {
                throw cannotConvert(value, target);
            }
        }
        throw cannotConvert(value, target);
    }

    /**
     * Numbers are true when not zero; text is true/t/yes/y/on/1 or false/f/no/n/off/0 (ignoring
     * case), or a number.
     */
    private static boolean toBoolean(Object value) throws SQLException {
        // SQL NULL reads as false, as the JDBC getBoolean requires.
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean)value;
        }
        if (value instanceof Number) {
            // Going through BigDecimal makes 0, 0.0 and 0L false and 0.5 true; NaN and infinities
            // throw there.
            return toBigDecimal(value, "BOOLEAN").signum() != 0;
        }
        if (value instanceof String) {
            // Locale.ROOT keeps the lower-casing independent of the default locale, so "TRUE" and
            // "Yes" match in every locale.
            String s = ((String)value).trim().toLowerCase(Locale.ROOT);
            switch (s) {
                case "true": case "t": case "yes": case "y": case "on": case "1":
                    return true;
                // Empty or blank text counts as false instead of failing the number parse.
                case "false": case "f": case "no": case "n": case "off": case "0": case "":
                    return false;
                default:
                    // Other text is read as a number: "2" is true, "0.00" is false, and "abc"
                    // throws with BOOLEAN as the target.
                    return toBigDecimal(value, "BOOLEAN").signum() != 0;
            }
        }
        throw cannotConvert(value, "BOOLEAN");
    }

    private static byte[] toBytes(Object value) throws SQLException {
        // Byte arrays are returned as the same array, and null stays null.
        if (value == null || value instanceof byte[]) {
            return (byte[])value;
        }
        if (value instanceof String) {
            // Text becomes its UTF-8 bytes, so "é" gives the two bytes C3 A9.
            return ((String)value).getBytes(StandardCharsets.UTF_8);
        }
        if (value instanceof Blob) {
            Blob blob = (Blob)value;
            // Blob positions start at 1; the whole blob is read, with its length narrowed to int.
            return blob.getBytes(1, (int)blob.length());
        }
        throw cannotConvert(value, "VARBINARY");
    }

    /**
     * The local date and time of a value: values that name an instant are seen in the zone; those
     * that do not (text, LocalDateTime, LocalDate, LocalTime) are taken as they are. Numbers are
     * milliseconds since 1970-01-01T00:00Z.
     */
    private static LocalDateTime toLocalDateTime(Object value, ZoneId zone, String target) throws SQLException {
        // Values without a zone are returned without any zone shift.
        if (value instanceof LocalDateTime) {
            return (LocalDateTime)value;
        }
        if (value instanceof LocalDate) {
            return ((LocalDate)value).atStartOfDay();
        }
        if (value instanceof LocalTime) {
            // A time alone is placed on 1970-01-01, which toTime and toTimestamp then keep as the
            // date.
            return LocalDate.EPOCH.atTime((LocalTime)value);
        }
        Instant instant = null;
        // Timestamp is tested before java.util.Date because it is a subclass, and its toInstant
        // keeps the nanoseconds.
        if (value instanceof Timestamp) {
            instant = ((Timestamp)value).toInstant();
        } else if (value instanceof java.util.Date) {
            // java.sql.Date and Time do not support toInstant.
            instant = Instant.ofEpochMilli(((java.util.Date)value).getTime());
        } else if (value instanceof Instant) {
            instant = (Instant)value;
        } else if (value instanceof OffsetDateTime) {
            instant = ((OffsetDateTime)value).toInstant();
        } else if (value instanceof ZonedDateTime) {
            instant = ((ZonedDateTime)value).toInstant();
        } else if (value instanceof Calendar) {
            instant = ((Calendar)value).toInstant();
        } else if (value instanceof Long || value instanceof Integer) {
            // Only Long and Integer count as epoch milliseconds: 86400000L in zone UTC gives
            // 1970-01-02T00:00; other whole-number types such as Short fall through to the error.
            instant = Instant.ofEpochMilli(((Number)value).longValue());
        } else if (value instanceof String) {
            // Text is parsed rather than shifted; the zone only applies when the text carries an
            // offset.
            return parseDateTime((String)value, zone, target);
        }
        // Anything unmatched, such as a Boolean or a byte array, ends here and throws with the
        // target name.
        if (instant == null) {
            throw cannotConvert(value, target);
        }
        // The instant is shown in the zone: 1970-01-01T00:00Z in zone UTC+02:00 gives
        // 1970-01-01T02:00.
        return instant.atZone(zone).toLocalDateTime();
    }

    /**
     * Text as a date (2024-01-31), a date and time with an optional offset, or a time (10:15:00).
     */
    private static LocalDateTime parseDateTime(String text, ZoneId zone, String target) throws SQLException {
        // Trimmed so that surrounding blanks do not break any of the three parses.
        String s = text.trim();
        try {
            // A date alone is tried first and taken as midnight: "2024-01-31" gives
            // 2024-01-31T00:00.
            return LocalDate.parse(s).atStartOfDay();
        } catch (DateTimeParseException e) {
            // not a date alone
        }
        try {
            // DATE_TIME needs both a date and a time, so it only accepts text that the date-alone
            // parse rejected.
            TemporalAccessor parsed = DATE_TIME.parse(s);
            if (parsed.isSupported(ChronoField.OFFSET_SECONDS)) {
                // With an offset the text names an instant, which is moved into the zone:
                // "2024-01-31T10:15:00Z" in zone UTC+01:00 gives 2024-01-31T11:15.
                return OffsetDateTime.from(parsed).atZoneSameInstant(zone).toLocalDateTime();
            }
            // Without an offset the date and time are kept as written, whatever the zone.
            return LocalDateTime.from(parsed);
        } catch (DateTimeParseException e) {
            // not a date and time
        }
        try {
            // A time alone, such as "10:15:00", is placed on 1970-01-01.
            return LocalDate.EPOCH.atTime(LocalTime.parse(s));
        } catch (DateTimeParseException e) {
            // The message quotes the text before trimming.
            throw cannotConvert(text, target);
        }
    }

    private static ZoneId zoneOf(Calendar cal) {
        // Without a calendar the JVM's default zone is used, which is what the getters without a
        // Calendar argument rely on.
        return cal != null ? cal.getTimeZone().toZoneId() : ZoneId.systemDefault();
    }

    private static Timestamp toTimestamp(Object value, Calendar cal) throws SQLException {
        // The same Timestamp object is returned only when no calendar is given; with a calendar it
        // is rebuilt through the zone.
        if (value == null || (cal == null && value instanceof Timestamp)) {
            return (Timestamp)value;
        }
        ZoneId zone = zoneOf(cal);
        // Local date and time in the zone, then back to an instant in that zone: "2024-01-31
        // 10:15:00" read with a calendar in UTC+02:00 gives 2024-01-31T08:15Z.
        return Timestamp.from(toLocalDateTime(value, zone, "TIMESTAMP").atZone(zone).toInstant());
    }

    private static Date toDate(Object value, Calendar cal) throws SQLException {
        // A java.sql.Date passes through unchanged only without a calendar.
        if (value == null || (cal == null && value instanceof Date)) {
            return (Date)value;
        }
        ZoneId zone = zoneOf(cal);
        // Only the date part is kept: 2024-01-31T23:30Z in zone UTC+02:00 is 2024-02-01T01:30
        // there, so the date is 2024-02-01.
        LocalDate date = toLocalDateTime(value, zone, "DATE").toLocalDate();
        // The result is the start of that day in the zone, as epoch milliseconds.
        return new Date(date.atStartOfDay(zone).toInstant().toEpochMilli());
    }

    private static Time toTime(Object value, Calendar cal) throws SQLException {
        // A java.sql.Time passes through unchanged only without a calendar.
        if (value == null || (cal == null && value instanceof Time)) {
            return (Time)value;
        }
        ZoneId zone = zoneOf(cal);
        LocalTime time = toLocalDateTime(value, zone, "TIME").toLocalTime();
        // The time is put on 1970-01-01 in the zone: 10:15:30 in zone UTC gives 36930000
        // milliseconds.
        return new Time(LocalDate.EPOCH.atTime(time).atZone(zone).toInstant().toEpochMilli());
    }

    //----------------------------------------------------------------------
    // Moving through the rows
    //----------------------------------------------------------------------

    /**
     * Reads the next row; once the row source has no more, every call returns false.
     */
    @Override
    public boolean next() throws SQLException {
        checkOpen();
        // The end is sticky: once reached, the row source is not asked again and the row count
        // stays as it was.
        if (afterLast) {
            return false;
        }
        boolean more;
        try {
            // A failure while reading rethrows without changing row or afterLast.
            more = rows.next();
        } catch (Exception e) {
            throw JdbcUtil.toSQLException(e);
        }
        if (more) {
            // row counts the rows read so far, which getRow and isFirst report.
            row++;
        } else {
            // row is left at the number of rows read, which lets isAfterLast tell an empty result
            // from one that was read to its end.
            afterLast = true;
        }
        return more;
    }

    @Override
    public void close() throws SQLException {
        // A second close returns at once and does not close the row source again.
        if (closed) {
            return;
        }
        // Marked closed before the row source is closed, so a failing close still leaves the
        // result set closed and a later close does nothing.
        closed = true;
        try {
            rows.close();
        } catch (Exception e) {
            throw JdbcUtil.toSQLException(e);
        }
    }

    @Override
    public boolean isClosed() throws SQLException {
        // No open check, so it can be asked after close.
        return closed;
    }

    @Override
    public boolean wasNull() throws SQLException {
        checkOpen();
        return lastWasNull;
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        // True only before the first next: on an empty result the first next sets afterLast while
        // row stays 0, so both this and isAfterLast return false.
        return row == 0 && !afterLast;
    }

    /**
     * False when the result had no rows.
     */
    @Override
    public boolean isAfterLast() throws SQLException {
        checkOpen();
        // Two rows read and then a third next: row is 2 and afterLast is true, so this is true;
        // with no rows at all row is 0 and it is false.
        return afterLast && row > 0;
    }

    @Override
    public boolean isFirst() throws SQLException {
        checkOpen();
        // True only while on the first row: after the second next row is 2, and at the end
        // afterLast is set.
        return row == 1 && !afterLast;
    }

    /**
     * Not known without reading ahead, which a forward-only result does not do.
     */
    @Override
    public boolean isLast() throws SQLException {
        checkOpen();
        // The open check runs first, so a closed result set reports closed rather than
        // unsupported.
        throw new SQLFeatureNotSupportedException("isLast is not supported on a forward-only result set.");
    }

    @Override
    public void beforeFirst() throws SQLException {
        checkOpen();
        // Every positioning method throws the same plain SQLException after the open check, since
        // the row source is only read forward.
        throw forwardOnly();
    }

    @Override
    public void afterLast() throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    @Override
    public boolean first() throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    @Override
    public boolean last() throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    @Override
    public boolean previous() throws SQLException {
        checkOpen();
        throw forwardOnly();
    }

    /**
     * The 1-based number of the current row; 0 when not on a row.
     */
    @Override
    public int getRow() throws SQLException {
        checkOpen();
        // Past the end the position is reported as 0, although row still holds the number of rows
        // read.
        return afterLast ? 0 : row;
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        // Only FETCH_FORWARD is accepted, and it is not stored, because getFetchDirection always
        // reports it.
        if (direction != FETCH_FORWARD) {
            throw new SQLException("Only FETCH_FORWARD is supported on a forward-only result set.");
        }
    }

    @Override
    public int getFetchDirection() throws SQLException {
        checkOpen();
        return FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // Zero is accepted and stored, and then getFetchSize reports 0 instead of the row source's
        // size; the value is only recorded here and reported by getFetchSize.
        if (rows < 0) {
            throw new SQLException("The fetch size must not be negative: " + rows);
        }
        this.fetchSize = rows;
    }

    /**
     * The size set by setFetchSize, else the row source's; 0 when neither has one.
     */
    @Override
    public int getFetchSize() throws SQLException {
        checkOpen();
        // A size set through setFetchSize, zero included, takes priority over the row source's.
        if (fetchSize >= 0) {
            return fetchSize;
        }
        try {
            // A negative size from the row source is reported as 0.
            return Math.max(0, rows.getFetchSize());
        } catch (Exception e) {
            throw JdbcUtil.toSQLException(e);
        }
    }

    @Override
    public int getType() throws SQLException {
        checkOpen();
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException {
        checkOpen();
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException {
        checkOpen();
        // Without a connection HOLD_CURSORS_OVER_COMMIT is reported; otherwise the connection's
        // setting is.
        return connection != null ? connection.getHoldability() : HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public String getCursorName() throws SQLException {
        // Throws in every state, with no open check first.
        throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        // Null unless a warning was stored; nothing in this class adds warnings.
        return warnings;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
        // Only this reference is cleared.
        warnings = null;
    }

    @Override
    public Statement getStatement() throws SQLException {
        checkOpen();
        return statement;
    }

    /**
     * Made by the connection on first use, from the row source's columns and the query if one was
     * set.
     */
    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // Built once on the first call and cached for the life of the result set.
        if (metaData == null) {
            if (connection == null) {
                throw new SQLException("The result set has no connection to describe it.");
            }
            // The connection builds the metadata from the columns and from the query set by
            // setQuery, which may be null.
            metaData = connection.createResultSetMetaData(columns, query);
        }
        return metaData;
    }

    /**
     * The 1-based index of the first column whose label, or else name, matches ignoring case.
     */
    @Override
    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        // Built on the first lookup and cached, since the columns never change.
        if (columnIndexes == null) {
            HashMap<String, Integer> indexes = new HashMap<String, Integer>();
            for (int i = 0; i < columns.length; i++) {
                String label = columns[i].getLabel();
                // Empty or null labels are skipped so they do not claim a key; names are added
                // even when they are empty.
                if (label != null && label.length() > 0) {
                    // putIfAbsent keeps the first column that has a given label, so with two
                    // columns labelled "id" the lookup gives 1.
                    indexes.putIfAbsent(label.toLowerCase(Locale.ROOT), i + 1);
                }
            }
            // Names are added in a second pass after all labels, so any label wins over another
            // column's name: if column 1 has the name "a" and the label "total" and column 2 has
            // the name "total", "total" finds column 1.
            for (int i = 0; i < columns.length; i++) {
                String name = columns[i].getName();
                if (name != null) {
                    indexes.putIfAbsent(name.toLowerCase(Locale.ROOT), i + 1);
                }
            }
            columnIndexes = indexes;
        }
        // The label is lower-cased the same way as the keys; a null label finds nothing and throws
        // "Column not found: null".
        Integer index = columnLabel == null ? null : columnIndexes.get(columnLabel.toLowerCase(Locale.ROOT));
        if (index == null) {
            throw new SQLException("Column not found: " + columnLabel);
        }
        return index;
    }

    //----------------------------------------------------------------------
    // Getters by column index
    //----------------------------------------------------------------------

    @Override
    public String getString(int columnIndex) throws SQLException {
        // Asks the row source for VARCHAR (code 12), then formats whatever comes back with
        // toStringValue.
        return toStringValue(getValue(columnIndex, 12));
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        // Asks for BOOLEAN (code 16); NULL reads as false.
        return toBoolean(getValue(columnIndex, 16));
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        // TINYINT (code -6); toLong has already checked -128..127, so the cast to byte cannot
        // wrap.
        return (byte)toLong(getValue(columnIndex, -6), Byte.MIN_VALUE, Byte.MAX_VALUE, "TINYINT");
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return (short)toLong(getValue(columnIndex, 5), Short.MIN_VALUE, Short.MAX_VALUE, "SMALLINT");
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        // INTEGER (code 4); a value of 3000000000 is over Integer.MAX_VALUE and throws instead of
        // wrapping.
        return (int)toLong(getValue(columnIndex, 4), Integer.MIN_VALUE, Integer.MAX_VALUE, "INTEGER");
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return toLong(getValue(columnIndex, -5), Long.MIN_VALUE, Long.MAX_VALUE, "BIGINT");
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        // REAL (code 7); the double is narrowed by a plain cast, so a value of 1e40 becomes
        // Infinity, and there is no range check here as there is in the whole-number getters.
        return (float)toDouble(getValue(columnIndex, 7), "REAL");
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        // DOUBLE (code 8); NULL reads as 0.0.
        return toDouble(getValue(columnIndex, 8), "DOUBLE");
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Object value = getValue(columnIndex, 3);
        // DECIMAL (code 3); unlike the primitive getters, NULL stays null here instead of becoming
        // zero.
        return value == null ? null : toBigDecimal(value, "DECIMAL");
    }

    /**
     * Rounded half up to the scale.
     */
    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal value = getBigDecimal(columnIndex);
        // HALF_UP rounds half away from zero: 2.345 at scale 2 gives 2.35 and -2.345 gives -2.35.
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        // VARBINARY (code -3); text comes back as its UTF-8 bytes.
        return toBytes(getValue(columnIndex, -3));
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        // DATE (code 91) in the JVM's default zone.
        return toDate(getValue(columnIndex, 91), null);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return toTime(getValue(columnIndex, 92), null);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        // TIMESTAMP (code 93) in the JVM's default zone.
        return toTimestamp(getValue(columnIndex, 93), null);
    }

    /**
     * A value without a zone of its own is taken as a time in the calendar's zone.
     */
    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // Only the calendar's time zone is used; its other fields are not read.
        return toDate(getValue(columnIndex, 91), cal);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return toTime(getValue(columnIndex, 92), cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return toTimestamp(getValue(columnIndex, 93), cal);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        // Characters outside US-ASCII are replaced by '?' when the text is encoded.
        return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Two bytes per character, big-endian.
     */
    @Override
    @Deprecated
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        // "é" gives the two bytes 00 E9.
        return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_16BE));
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] value = getBytes(columnIndex);
        // Built on getBytes, so a text value streams as its UTF-8 bytes.
        return value == null ? null : new ByteArrayInputStream(value);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        return value == null ? null : new StringReader(value);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        // National character text is read the same way as ordinary text.
        return getString(columnIndex);
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    /**
     * The value in the Java class of the column's type, as the row source gives it.
     */
    @Override
    public Object getObject(int columnIndex) throws SQLException {
        // AS_IS skips any conversion; wasNull is still updated.
        return getValue(columnIndex, AS_IS);
    }

    /**
     * The result has no user-defined types, so the map changes nothing.
     */
    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // The map is never read.
        return getObject(columnIndex);
    }

    /**
     * The value converted as the getter of that type converts it; null for a null value.
     */
    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Checked before the column is read, so a null type is reported even with a bad index.
        if (type == null) {
            throw new SQLException("The type to convert to is null.");
        }
        Object result;
        if (type == String.class) {
            result = getString(columnIndex);
        } else if (type == Integer.class) {
            result = getInt(columnIndex);
        } else if (type == Long.class) {
            result = getLong(columnIndex);
        } else if (type == Short.class) {
            result = getShort(columnIndex);
        } else if (type == Byte.class) {
            result = getByte(columnIndex);
        } else if (type == Double.class) {
            result = getDouble(columnIndex);
        } else if (type == Float.class) {
            result = getFloat(columnIndex);
        } else if (type == Boolean.class) {
            result = getBoolean(columnIndex);
        } else if (type == BigDecimal.class) {
            result = getBigDecimal(columnIndex);
        } else if (type == BigInteger.class) {
            BigDecimal value = getBigDecimal(columnIndex);
            // toBigInteger drops the fraction toward zero: 3.9 gives 3.
            result = value == null ? null : value.toBigInteger();
        } else if (type == byte[].class) {
            result = getBytes(columnIndex);
        } else if (type == Date.class) {
            result = getDate(columnIndex);
        } else if (type == Time.class) {
            result = getTime(columnIndex);
        } else if (type == Timestamp.class || type == java.util.Date.class) {
            // The local types use the TIMESTAMP-like codes but skip toTimestamp, so local values
            // keep their fields with no zone shift, and only values that name an instant are seen
            // in the JVM's default zone.
            result = getTimestamp(columnIndex);
        } else if (type == LocalDate.class || type == LocalTime.class || type == LocalDateTime.class) {
            // Picks DATE (91), TIME (92) or TIMESTAMP (93) to match the requested type.
            int sqlType = type == LocalDate.class ? 91 : type == LocalTime.class ? 92 : 93;
            Object value = getValue(columnIndex, sqlType);
            // The simple class name, such as "LocalDate", is the target named in a conversion
            // error.
            LocalDateTime local = value == null ? null : toLocalDateTime(value, ZoneId.systemDefault(), type.getSimpleName());
            // The full local date and time is cut down to the part the type asked for:
            // 2024-01-31T10:15 gives 2024-01-31 or 10:15.
            result = local == null ? null : type == LocalDate.class ? local.toLocalDate() : type == LocalTime.class ? local.toLocalTime() : local;
        } else if (type == Instant.class) {
            // Goes through getTimestamp in the default zone; text without an offset is therefore
            // taken as default-zone local time.
            Timestamp value = getTimestamp(columnIndex);
            result = value == null ? null : value.toInstant();
        } else if (type == OffsetDateTime.class) {
            Timestamp value = getTimestamp(columnIndex);
            // The offset is that of the default zone at that instant, so two values on either side
            // of a daylight saving change may get different offsets.
            result = value == null ? null : value.toInstant().atZone(ZoneId.systemDefault()).toOffsetDateTime();
        } else if (type == URL.class) {
            result = getURL(columnIndex);
        } else if (type == Clob.class) {
            result = getClob(columnIndex);
        } else if (type == Blob.class) {
            result = getBlob(columnIndex);
        } else {
            // Any other type gets the raw value, which must already be an instance of that type or
            // the call throws.
            result = getObject(columnIndex);
            if (result != null && !type.isInstance(result)) {
                throw cannotConvert(result, type.getName());
            }
        }
        // getValue inside each getter set lastWasNull, so a NULL read through getInt comes back as
        // null, not as Integer 0.
        return lastWasNull ? null : type.cast(result);
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        // Asks for VARCHAR (code 12); a URL is returned as it is, anything else is parsed from its
        // text form.
        Object value = getValue(columnIndex, 12);
        if (value == null || value instanceof URL) {
            return (URL)value;
        }
        try {
            // Text that is not a URL, such as "no url", throws with the MalformedURLException as
            // its cause.
            return new URL(toStringValue(value));
        } catch (MalformedURLException e) {
            throw new SQLException("The value [" + value + "] is not a URL.", e);
        }
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        // CLOB (code 2005); a value that is not a Clob is wrapped as a SerialClob of its text
        // form, so the number 12.5 gives a Clob of "12.5".
        Object value = getValue(columnIndex, 2005);
        if (value == null || value instanceof Clob) {
            return (Clob)value;
        }
        return new SerialClob(toStringValue(value).toCharArray());
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        // BLOB (code 2004); other values become a SerialBlob of their bytes, text as UTF-8.
        Object value = getValue(columnIndex, 2004);
        if (value == null || value instanceof Blob) {
            return (Blob)value;
        }
        // toBytes throws for a value that is neither bytes, text nor a Blob.
        return new SerialBlob(toBytes(value));
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        // Like the other unsupported getters, this throws in every state, without an open check.
        throw new SQLFeatureNotSupportedException("NClob values are not supported.");
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("Ref values are not supported.");
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("Array values are not supported.");
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("RowId values are not supported.");
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
    }

    //----------------------------------------------------------------------
    // Getters by column label
    //----------------------------------------------------------------------

    @Override
    public String getString(String columnLabel) throws SQLException {
        // Each label getter calls findColumn first, which checks the open state and throws for an
        // unknown label before any value is read.
        return getString(findColumn(columnLabel));
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Override
    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    @Override
    @Deprecated
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        // The same lookup as the other label getters, then the unconverted value.
        return getObject(findColumn(columnLabel));
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // The label is resolved first, so an unknown label fails even when the type is null.
        return getObject(findColumn(columnLabel), type);
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    //----------------------------------------------------------------------
    // Updates: the result set is read-only
    //----------------------------------------------------------------------

    @Override
    public boolean rowUpdated() throws SQLException {
        // No row can change, so this is false while the result set is open and throws after close.
        checkOpen();
        return false;
    }

    @Override
    public boolean rowInserted() throws SQLException {
        checkOpen();
        return false;
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        checkOpen();
        return false;
    }

    @Override
    public void refreshRow() throws SQLException {
        // There is no open check, so a closed result set gets the same read-only exception.
        throw readOnly();
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        throw readOnly();
    }

    @Override
    public void moveToInsertRow() throws SQLException {
        throw readOnly();
    }

    @Override
    public void moveToCurrentRow() throws SQLException {
        throw readOnly();
    }

    @Override
    public void deleteRow() throws SQLException {
        throw readOnly();
    }

    @Override
    public void insertRow() throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateArray(String columnLabel, Array x) throws SQLException {
        // Every update method from here on throws the same exception whatever the column, the
        // value or the state, and never reads its arguments.
        throw readOnly();
    }

    @Override
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateInt(String columnLabel, int x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateInt(int columnIndex, int x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateLong(String columnLabel, long x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateLong(int columnIndex, long x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNString(String columnLabel, String x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNString(int columnIndex, String x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNull(String columnLabel) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateNull(int columnIndex) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateRow() throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateShort(String columnLabel, short x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateShort(int columnIndex, short x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateString(String columnLabel, String x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateString(int columnIndex, String x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw readOnly();
    }

    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw readOnly();
    }

    //----------------------------------------------------------------------
    // Wrapper
    //----------------------------------------------------------------------

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object can be returned, since nothing is wrapped: unwrap(ResultSet.class) or
        // unwrap(BaseResultSet.class) gives this, while unwrap(String.class) throws.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        // No inner object is wrapped, so any other type fails.
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Gives the same answer as unwrap, so whenever this returns true, unwrap with that type
        // succeeds.
        return iface.isInstance(this);
    }
}

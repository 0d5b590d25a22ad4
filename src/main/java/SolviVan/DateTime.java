package SolviVan;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date-time value of the local clock, with a fraction down to the nanosecond. The functions use
 * it under several names: CalendarDate, SqlDate, DateTimeValue and DateValue extend it in a chain,
 * DateValue last, so the values the factories below make (all DateValue) fit every name. TimeValue
 * is the time-of-day value.
 *
 * Months count from 1. The constructors are lenient: a part past its range carries into the next
 * (the 31st of February is the 3rd of March, or the 2nd in a leap year).
 */
public class DateTime implements Cloneable {
    /** A date and a time. */
    public static final int KIND_DATETIME = 0;
    /** A date only. */
    public static final int KIND_DATE = 1;
    /** A time of day only. */
    public static final int KIND_TIME = 2;

    private static final Pattern DATE_TEXT = Pattern.compile(
            "(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,](\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");
    private static final Pattern US_DATE_TEXT = Pattern.compile(
            "(\\d{1,2})/(\\d{1,2})/(\\d{4})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,](\\d{1,9}))?)?)?");
    static final Pattern TIME_TEXT = Pattern.compile(
            "(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,](\\d{1,9}))?)?");

    private LocalDateTime value;
    private int kind;

    /**
     * The current date and time.
     */
    public DateTime() {
        this.value = LocalDateTime.now();
    }

    /**
     * The instant of a tick count: 100-nanosecond units since 1970-01-01 00:00 UTC.
     */
    public DateTime(long ticks) {
        Instant instant = Instant.ofEpochSecond(Math.floorDiv(ticks, 10000000L), Math.floorMod(ticks, 10000000L) * 100L);
        this.value = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    /**
     * The instant of a java.util.Date; a java.sql.Timestamp keeps its nanoseconds.
     */
    public DateTime(Date date) {
        Instant instant = date instanceof java.sql.Timestamp ? ((java.sql.Timestamp)date).toInstant()
                : Instant.ofEpochMilli(date.getTime());
        this.value = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }

    public DateTime(int year, int month, int day) {
        this(year, month, day, 0, 0, 0, 0);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, 0);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        this.value = LocalDateTime.of(year, 1, 1, 0, 0).plusMonths(month - 1L).plusDays(day - 1L).plusHours(hour)
                .plusMinutes(minute).plusSeconds(second).plusNanos(millisecond * 1000000L);
    }

    /**
     * Sets the value and its kind; the factories use this on a new DateValue.
     */
    protected DateTime set(LocalDateTime value, int kind) {
        this.value = value;
        this.kind = kind;
        return this;
    }

    /**
     * This value as a DateValue of the same kind; a DateValue is returned as it is.
     */
    DateValue toDateValue() {
        return this instanceof DateValue ? (DateValue)this : of(value, kind);
    }

    static DateValue of(LocalDateTime value, int kind) {
        return (DateValue)new DateValue().set(value, kind);
    }

    public static DateValue now() {
        return new DateValue();
    }

    /**
     * Today at midnight.
     */
    public static DateValue today() {
        return of(LocalDate.now().atStartOfDay(), KIND_DATETIME);
    }

    /**
     * The current date and time.
     */
    public static DateValue create() {
        return now();
    }

    /**
     * A date-only value.
     */
    public static DateValue ofDate(int year, int month, int day) {
        DateValue date = new DateValue(year, month, day);
        ((DateTime)date).kind = KIND_DATE;
        return date;
    }

    /**
     * A time-of-day value (on 1970-01-01).
     */
    public static DateValue ofTime(int hour, int minute, int second, int millisecond) {
        DateValue time = new DateValue(1970, 1, 1, hour, minute, second, millisecond);
        ((DateTime)time).kind = KIND_TIME;
        return time;
    }

    /**
     * The instant of milliseconds since 1970-01-01 00:00 UTC, on the local clock or, when utc is set,
     * on the UTC clock.
     */
    public static DateValue fromMillis(long millis, boolean utc) {
        ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
        return of(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zone), KIND_DATETIME);
    }

    /**
     * Reads a date, a date and time, or a time of day: "yyyy-MM-dd", "yyyy/MM/dd" or "M/d/yyyy",
     * optionally followed (after a space or 'T') by "HH:mm[:ss[.fffffffff]]" and, for the first two,
     * a zone ("Z", "+hh:mm" or "+hhmm") whose instant is then taken on the local clock; or
     * "HH:mm[:ss[.fffffffff]]" alone. Text that is no valid date throws.
     */
    public static DateValue parse(String text) throws Exception {
        String s = text == null ? "" : text.trim();
        Matcher m = DATE_TEXT.matcher(s);
        boolean iso = m.matches();
        if (iso || (m = US_DATE_TEXT.matcher(s)).matches()) {
            int year = Integer.parseInt(m.group(iso ? 1 : 3));
            int month = Integer.parseInt(m.group(iso ? 2 : 1));
            int day = Integer.parseInt(m.group(iso ? 3 : 2));
            LocalDateTime value;
            try {
                value = LocalDate.of(year, month, day).atTime(timeOf(m.group(4), m.group(5), m.group(6), m.group(7)));
            } catch (RuntimeException e) {
                throw invalidDate(text);
            }
            if (iso && m.group(8) != null) {
                ZoneOffset offset = ZoneOffset.of(m.group(8).equals("Z") ? "Z" : m.group(8).length() == 5
                        ? m.group(8).substring(0, 3) + ":" + m.group(8).substring(3) : m.group(8));
                value = LocalDateTime.ofInstant(value.toInstant(offset), ZoneId.systemDefault());
            }
            return of(value, KIND_DATETIME);
        }
        m = TIME_TEXT.matcher(s);
        if (m.matches()) {
            try {
                return of(LocalDate.of(1970, 1, 1).atTime(timeOf(m.group(1), m.group(2), m.group(3), m.group(4))), KIND_TIME);
            } catch (RuntimeException e) {
                throw invalidDate(text);
            }
        }
        throw invalidDate(text);
    }

    /**
     * Reads a date in a SimpleDateFormat pattern; lenient lets parts carry past their range, and
     * exact requires the pattern to take the whole text.
     */
    public static DateValue parse(String text, String pattern, boolean lenient, boolean exact) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(lenient);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || (exact && position.getIndex() != text.length())) {
            throw invalidDate(text);
        }
        return of(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()), KIND_DATETIME);
    }

    /**
     * Reads a date as parse(String) does (an HTTP header's ISO instant such as
     * "2024-05-01T10:00:05Z" included); text that is no valid date throws the driver's error (a
     * DriverException). The
     * flags are those of parse(text, pattern, lenient, exact), which the formats read here do not
     * need.
     */
    public static DateValue parse(String text, boolean lenient, boolean exact) throws DriverException {
        try {
            return parse(text);
        } catch (Exception e) {
            throw ErrorBuilder.wrap(e, 0, Exceptions.getMessage(e));
        }
    }

    /**
     * Milliseconds since 1970-01-01 00:00 UTC.
     */
    public long getTimestamp() {
        return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalTime timeOf(String hour, String minute, String second, String fraction) {
        if (hour == null) {
            return LocalTime.MIDNIGHT;
        }
        int nanos = fraction == null ? 0 : Integer.parseInt((fraction + "00000000").substring(0, 9));
        int seconds = second == null ? 0 : Integer.parseInt(second);
        return LocalTime.of(Integer.parseInt(hour), Integer.parseInt(minute), seconds, nanos);
    }

    private static QueryException invalidDate(String text) {
        return ErrorBuilder.build("Conversion", "The value '{0}' is not a valid date.", new Object[]{text});
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getSecond() {
        return value.getSecond();
    }

    public int getMillisecond() {
        return value.getNano() / 1000000;
    }

    /**
     * The millisecond part, as callers pass it where milliseconds are taken (the seven-part
     * constructor, ofTime).
     */
    public int getNanos() {
        return getMillisecond();
    }

    /**
     * The fraction of the second in nanoseconds.
     */
    public int getFraction() {
        return value.getNano();
    }

    public void setFraction(int nanos) {
        value = value.withNano(nanos);
    }

    /**
     * The day of the week, 0 (Sunday) to 6 (Saturday).
     */
    public int getDayOfWeek() {
        return value.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : value.getDayOfWeek().getValue();
    }

    public int getDaysInMonth() {
        return value.toLocalDate().lengthOfMonth();
    }

    /**
     * KIND_DATETIME, KIND_DATE or KIND_TIME.
     */
    public int getKind() {
        return kind;
    }

    /**
     * 100-nanosecond units since 1970-01-01 00:00 UTC.
     */
    public long getTicks() {
        Instant instant = value.atZone(ZoneId.systemDefault()).toInstant();
        return instant.getEpochSecond() * 10000000L + instant.getNano() / 100;
    }

    public void addYears(int years) {
        value = value.plusYears(years);
    }

    public void addMonths(int months) {
        value = value.plusMonths(months);
    }

    /**
     * Moves the date by a number of months.
     */
    public void setMonthOffset(int months) {
        addMonths(months);
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    public void addHours(int hours) {
        value = value.plusHours(hours);
    }

    public void addMinutes(int minutes) {
        value = value.plusMinutes(minutes);
    }

    public void addSeconds(long seconds) {
        value = value.plusSeconds(seconds);
    }

    public void addMilliseconds(long milliseconds) {
        value = value.plusNanos(milliseconds * 1000000L);
    }

    /**
     * The same instant on the UTC clock, taking this value as local time.
     */
    public DateValue toUtc() {
        return of(LocalDateTime.ofInstant(value.atZone(ZoneId.systemDefault()).toInstant(), ZoneOffset.UTC), kind);
    }

    /**
     * The instant as a java.util.Date (to the millisecond).
     */
    public Date toDate() {
        return Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The JDBC value: a java.sql.Date for a date-only value, a java.sql.Time for a time of day, else
     * a java.sql.Timestamp.
     */
    public Object getValue() {
        return getValue(kind == KIND_DATE ? java.sql.Types.DATE : kind == KIND_TIME ? java.sql.Types.TIME : java.sql.Types.TIMESTAMP);
    }

    /**
     * The JDBC value of the java.sql.Types code DATE, TIME or TIMESTAMP (a function's declared result
     * type); any other code goes by the value's kind.
     */
    public Object getValue(int sqlType) {
        if (sqlType == java.sql.Types.DATE) {
            return java.sql.Date.valueOf(value.toLocalDate());
        }
        if (sqlType == java.sql.Types.TIME) {
            java.sql.Time time = java.sql.Time.valueOf(value.toLocalTime());
            time.setTime(time.getTime() + getMillisecond());
            return time;
        }
        return sqlType == java.sql.Types.TIMESTAMP ? java.sql.Timestamp.valueOf(value) : getValue();
    }

    /**
     * The value in a DateTimeFormatter pattern, where a run of 'f' is the fraction of the second
     * ("HH:mm:ss.fff").
     */
    public String format(String pattern) {
        return DateTimeFormatter.ofPattern(pattern.replace('f', 'S'), Locale.US).format(value);
    }

    /**
     * "yyyy-MM-dd", "HH:mm:ss[.fffffffff]" or "yyyy-MM-dd HH:mm:ss[.fffffffff]" by kind; the
     * fraction has no trailing zeros and is left out when zero.
     */
    @Override
    public String toString() {
        String date = String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
        if (kind == KIND_DATE) {
            return date;
        }
        String time = String.format("%02d:%02d:%02d", getHour(), getMinute(), getSecond());
        if (value.getNano() != 0) {
            time += ("." + String.format("%09d", value.getNano())).replaceAll("0+$", "");
        }
        return kind == KIND_TIME ? time : date + " " + time;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

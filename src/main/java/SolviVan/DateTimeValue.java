package SolviVan;

import java.util.Date;

/**
 * A date-time value: the name CAST, DATEADD and others give DateTime.
 */
public class DateTimeValue extends SqlDate {
    public DateTimeValue() {
    }

    public DateTimeValue(long ticks) {
        super(ticks);
    }

    public DateTimeValue(Date date) {
        super(date);
    }

    public DateTimeValue(int year, int month, int day) {
        super(year, month, day);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        super(year, month, day, hour, minute, second, millisecond);
    }

    /**
     * Reads a date, or a date and time, as DateTime.parse does; text that is no date throws the
     * driver's error. lenient is parse(text, lenient, exact)'s flag.
     */
    public static DateTimeValue parse(String text, boolean lenient) throws DriverException {
        return parse(text, lenient, false);
    }
}

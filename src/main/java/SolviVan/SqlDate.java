/*
 * A date-time value that keeps no state of its own: each constructor hands its ticks,
 * java.util.Date or calendar fields straight to CalendarDate.
 */
package SolviVan;

import java.util.Date;

/**
 * A date-time value: the name CURRENT_DATE gives DateTime.
 */
public class SqlDate extends CalendarDate {
    public SqlDate() {
    }

    public SqlDate(long ticks) {
        super(ticks);
    }

    public SqlDate(Date date) {
        super(date);
    }

    public SqlDate(int year, int month, int day) {
        super(year, month, day);
    }

    /**
     * How the fields are counted and checked is decided by CalendarDate, not here.
     */
    public SqlDate(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public SqlDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        super(year, month, day, hour, minute, second, millisecond);
    }
}

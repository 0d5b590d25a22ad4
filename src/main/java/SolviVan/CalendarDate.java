/*
 * A DateTime subtype that adds no state or behaviour of its own; each constructor hands its
 * arguments unchanged to the DateTime constructor with the same parameters.
 */
package SolviVan;

import java.util.Date;

/**
 * A date-time value: the name some functions give DateTime.
 */
public class CalendarDate extends DateTime {
    /**
     * The value this form holds is whatever DateTime's own no-argument constructor sets.
     */
    public CalendarDate() {
    }

    public CalendarDate(long ticks) {
        super(ticks);
    }

    public CalendarDate(Date date) {
        super(date);
    }

    public CalendarDate(int year, int month, int day) {
        super(year, month, day);
    }

    public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public CalendarDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        super(year, month, day, hour, minute, second, millisecond);
    }
}

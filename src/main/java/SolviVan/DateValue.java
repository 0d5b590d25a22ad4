package SolviVan;

import java.util.Date;

/**
 * A date-time value: the name AbstractFunction and others give DateTime. The factories of
 * DateTime make DateValue values, so they fit every name of the chain.
 */
public class DateValue extends DateTimeValue {
    public DateValue() {
    }

    public DateValue(long ticks) {
        super(ticks);
    }

    public DateValue(Date date) {
        super(date);
    }

    public DateValue(int year, int month, int day) {
        super(year, month, day);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        super(year, month, day, hour, minute, second, millisecond);
    }
}

package SolviVan;

import java.time.LocalDate;
import java.util.regex.Matcher;

/**
 * A time of day (on 1970-01-01), with a fraction down to the nanosecond.
 */
public class TimeValue extends DateTime {
    /**
     * How time text is read: a lenient reader lets a part past its range carry into the next.
     */
    public static class Builder {
        public boolean lenient = true;
    }

    private TimeValue() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The time of hour, minute, second and fraction of the second in nanoseconds.
     */
    public static TimeValue of(int hour, int minute, int second, int nanos) {
        TimeValue time = new TimeValue();
        time.set(LocalDate.of(1970, 1, 1).atStartOfDay().plusHours(hour).plusMinutes(minute).plusSeconds(second)
                .plusNanos(nanos), KIND_TIME);
        return time;
    }

    /**
     * Reads "H:mm[:ss[.fffffffff]]"; other text, or a part past its range unless the builder is
     * lenient, throws.
     */
    public static TimeValue parse(String text, Builder builder) throws Exception {
        Matcher m = TIME_TEXT.matcher(text == null ? "" : text.trim());
        if (m.matches()) {
            int hour = Integer.parseInt(m.group(1));
            int minute = Integer.parseInt(m.group(2));
            int second = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            int nanos = m.group(4) == null ? 0 : Integer.parseInt((m.group(4) + "00000000").substring(0, 9));
            if (builder.lenient || (hour < 24 && minute < 60 && second < 60)) {
                return of(hour, minute, second, nanos);
            }
        }
        throw ErrorBuilder.build("Conversion", "The value '{0}' is not a valid time.", new Object[]{text});
    }

    public TimeValue copy() {
        return (TimeValue)clone();
    }
}

package SolviVan;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * Writes a date filter value as a REST date parameter ("other:sinceDateParam",
 * "other:beforeDateParam" give its form): epoch milliseconds ("epoch", "ms", "millis",
 * "milliseconds", "unix", "timestamp"), epoch seconds ("seconds"), a date-time pattern such as
 * "yyyy-MM-dd", or by default ISO 8601 with the offset (2000-01-01T12:34:56.789+00:00).
 */
public final class DateParams {
    private DateParams() {
    }

    /**
     * @param value the date or date-time text ("yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss[.f]]", with T or a
     *        space, with or without an offset).
     * @param offsetMinutes the offset from UTC a value without its own offset is read in.
     * @param addMillis milliseconds added to the value (1 turns "&gt; t" into "since t + 1").
     * @param form the parameter's form, as above.
     * @return the parameter value; the value as given when it is no date.
     */
    public static String format(String value, int offsetMinutes, int addMillis, String form) {
        Instant instant = parse(value, ZoneOffset.ofTotalSeconds(offsetMinutes * 60));
        if (instant == null) {
            return value;
        }
        instant = instant.plusMillis(addMillis);
        String spec = form == null ? "" : form.trim();
        String key = spec.toLowerCase(Locale.ROOT);
        if (key.equals("epoch") || key.equals("ms") || key.equals("millis") || key.equals("milliseconds") || key.equals("unix")
                || key.equals("timestamp")) {
            return Long.toString(instant.toEpochMilli());
        }
        if (key.equals("seconds")) {
            return Long.toString(instant.getEpochSecond());
        }
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(offsetMinutes * 60);
        if (spec.length() > 0 && (spec.indexOf('y') >= 0 || spec.indexOf('d') >= 0)) {
            return DateTimeFormatter.ofPattern(spec, Locale.ROOT).format(instant.atOffset(zone));
        }
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).format(instant.atOffset(zone));
    }

    private static Instant parse(String value, ZoneOffset zone) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        try {
            if (text.length() == 10) {
                return LocalDate.parse(text).atStartOfDay().toInstant(zone);
            }
            String iso = text.replace(' ', 'T');
            try {
                return OffsetDateTime.parse(iso.replaceAll("([+-]\\d{2})(\\d{2})$", "$1:$2")).toInstant();
            } catch (DateTimeParseException e) {
                return LocalDateTime.parse(iso).toInstant(zone);
            }
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}

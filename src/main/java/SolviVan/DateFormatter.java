package SolviVan;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * Writes the date and time values of an INSERT or UPDATE as the Jira REST API reads them. A value
 * is read as "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss[.fraction]]" or the ISO form with 'T', with or
 * without a zone offset ("+01:00", "+0100", "Z"). Patterns are DateTimeFormatter patterns where a
 * run of 'f' is the fraction of the second and "zzz" the offset as "+hh:mm".
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /**
     * The value in the pattern, in the time zone (an id such as "Europe/Berlin"; empty for UTC). A
     * value without an offset is a time in that zone; one with an offset is moved into it when
     * convert is set. kind 0 is a date and time.
     */
    public static String formatInZone(String value, int kind, String pattern, boolean convert, String timeZone)
            throws QueryException {
        ZoneId zone = PlatformUtil.isEmpty(timeZone) ? ZoneOffset.UTC : ZoneId.of(timeZone);
        ZonedDateTime time = parse(value, zone);
        if (convert) {
            time = time.withZoneSameInstant(zone);
        }
        return formatter(pattern).format(time);
    }

    /**
     * The value in the pattern, with its own offset (UTC for a value without one). kind 0 is a date
     * and time.
     */
    public static String format(String value, int kind, String pattern) throws QueryException {
        return formatter(pattern).format(parse(value, ZoneOffset.UTC));
    }

    private static DateTimeFormatter formatter(String pattern) {
        return DateTimeFormatter.ofPattern(pattern.replace("zzz", "XXX").replace('f', 'S'), Locale.US);
    }

    private static ZonedDateTime parse(String value, ZoneId zone) throws QueryException {
        String text = value == null ? "" : value.trim();
        if (text.length() > 10 && text.charAt(10) == ' ') {
            text = text.substring(0, 10) + "T" + text.substring(11);
        }
        // "+0100" is read as "+01:00".
        if (text.matches(".*T.*[+-]\\d{4}$")) {
            text = text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
        }
        try {
            return OffsetDateTime.parse(text).toZonedDateTime();
        } catch (DateTimeParseException e) {
            // no offset
        }
        try {
            return LocalDateTime.parse(text).atZone(zone);
        } catch (DateTimeParseException e) {
            // no time
        }
        try {
            return LocalDate.parse(text).atStartOfDay(zone);
        } catch (DateTimeParseException e) {
            throw new ProviderException("The value '" + value + "' is not a valid date and time.", e);
        }
    }
}

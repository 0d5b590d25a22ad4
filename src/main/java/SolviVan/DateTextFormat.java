package SolviVan;

/**
 * Writes a date as the text of a date literal's bound, "yyyy-MM-dd HH:mm:ss" (the form the engine
 * compares with date values). The settings hand it out under the names the date literals use
 * (getDateFormat, getDateFormatter, getFormatter, getDateConverter, getConverter,
 * getValueConverter), and so it answers to each of their method names.
 */
public class DateTextFormat {
    static final DateTextFormat INSTANCE = new DateTextFormat();

    public String format(DateTime date) {
        return date.format("yyyy-MM-dd HH:mm:ss");
    }

    public String convert(DateTime date) {
        return format(date);
    }

    public String toValue(DateTime date) {
        return format(date);
    }
}

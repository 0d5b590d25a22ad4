package SolviVan;

/**
 * Asks the value converter for a date: convert(value, new DateConversion()) gives a DateValue.
 */
public class DateConversion {
}

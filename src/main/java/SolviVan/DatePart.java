package SolviVan;

/**
 * The part of a date that DATEADD adds to or DATE_TRUNC truncates to.
 */
public enum DatePart {
    YEAR,
    QUARTER,
    MONTH,
    DAY_OF_YEAR,
    DAY,
    WEEK,
    WEEKDAY,
    HOUR,
    MINUTE,
    SECOND,
    MILLISECOND,
    MICROSECOND,
    NANOSECOND,
    FIRST_YEAR_OF_THE_CENTURY,
    WEEKDAY_OF_THE_YEAR,
    WEEKDAY_OF_THE_MONTH,
    FIRST_DAY_OF_WEEK,
    NONE
}

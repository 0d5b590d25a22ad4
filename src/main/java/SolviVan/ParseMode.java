package SolviVan;

/**
 * How a JSON reader names the members it finds under a row element besides its mapped columns:
 * STANDARD gives the element's own values by member name; FLATTEN also gives every nested value,
 * named by its path joined with the path separator (for example fields_customfield_10010_value).
 */
public enum ParseMode {
    STANDARD,
    FLATTEN
}

package SolviVan;

/**
 * ErrorKeys under the name some callers use.
 */
public class ErrorFields extends ErrorProperties {
}

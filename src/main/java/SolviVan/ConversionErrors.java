/*
 * Builds conversion errors by handing "Conversion", the message and its arguments to build.
 */
package SolviVan;

/**
 * Errors of value conversions.
 */
public class ConversionErrors extends ErrorBuilder {
    public static QueryException create(String message, Object... args) {
        return build("Conversion", message, args);
    }
}

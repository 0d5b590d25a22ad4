package SolviVan;

/**
 * The converter a FunctionContext gives: ValueConverter under the name its callers use.
 */
public class Converter extends ValueConverter {
}

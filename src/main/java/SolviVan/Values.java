package SolviVan;

/**
 * ValueConverter under the name some callers use.
 */
public class Values extends ValueConverter {
}

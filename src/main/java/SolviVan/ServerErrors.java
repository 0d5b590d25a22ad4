package SolviVan;

/**
 * ErrorBuilder (the provider's error builders) under the name some callers use.
 */
public class ServerErrors extends ErrorBuilder {
}

package SolviVan;

/**
 * ErrorBuilder (the provider's error builders) under the name some callers use.
 */
public class util extends ErrorBuilder {
}

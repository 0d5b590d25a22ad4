package SolviVan;

/**
 * SelectBuilder under the name some of the provider's classes use.
 */
public class TableBuilder extends SelectBuilder {
}

package SolviVan;

/**
 * A table of connection property definitions: one flat array, 19 fields per property.
 */
interface ConnectionPropertySource {
    String[] getPropertyDefinitions();
}

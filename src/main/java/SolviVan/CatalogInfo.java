package SolviVan;

/**
 * A catalog (CatalogMetadata) under the name AbstractDatabaseMetadata uses.
 */
public class CatalogInfo extends CatalogMetadata {
    public CatalogInfo(String name) {
        super(name);
    }
}

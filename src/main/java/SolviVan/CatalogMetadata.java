package SolviVan;

/**
 * One catalog as the metadata readers list it (getCatalogs): its name. CatalogInfo is the same
 * concept under the name the metadata readers' base class uses.
 */
public class CatalogMetadata {
    private final String name;

    public CatalogMetadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

package SolviVan;

import java.util.Hashtable;

/**
 * One schema of a catalog and the properties it was listed with: for a project schema
 * other:ProjectKey, other:ProjectId, other:ProjectTypeKey and other:ServiceDeskId (as
 * JiraCatalogLoader lists them). As a row it holds CatalogName, SchemaName and those properties.
 */
public class SchemaInfo extends DataRecord {
    private final String catalog;
    private final String name;
    private final Hashtable<String, String> properties;

    public SchemaInfo(String catalog, String name, Hashtable<String, String> properties) {
        this.catalog = catalog;
        this.name = name;
        this.properties = properties != null ? properties : new Hashtable<String, String>();
        set("CatalogName", catalog);
        set("SchemaName", name);
        for (java.util.Map.Entry<String, String> property : new java.util.TreeMap<String, String>(this.properties).entrySet()) {
            if (!property.getKey().equalsIgnoreCase("CatalogName") && !property.getKey().equalsIgnoreCase("SchemaName")) {
                set(property.getKey(), property.getValue());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}

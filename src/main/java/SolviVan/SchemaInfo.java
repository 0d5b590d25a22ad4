package SolviVan;

import java.util.Hashtable;

/**
 * One schema of a catalog and the properties it was listed with: for a project schema
 * other:ProjectKey, other:ProjectId, other:ProjectTypeKey and other:ServiceDeskId (as
 * JiraCatalogLoader lists them).
 */
public class SchemaInfo {
  private final String catalog;
  private final String name;
  private final Hashtable<String, String> properties;

  public SchemaInfo(String catalog, String name, Hashtable<String, String> properties) {
    this.catalog = catalog;
    this.name = name;
    this.properties = properties != null ? properties : new Hashtable<String, String>();
  }

  public String getName() {
    return name;
  }

  public String getProperty(String name) {
    return properties.get(name);
  }
}

package SolviVan;

/**
 * A table named in FROM or JOIN, or a subquery there, with its alias.
 */
public class DataCache {
  private final String schema;
  private final String name;
  private final QueryModel subquery;
  private final String alias;

  public DataCache(String schema, String name, QueryModel subquery, String alias) {
    this.schema = schema;
    this.name = name;
    this.subquery = subquery;
    this.alias = alias;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public QueryModel getSubquery() {
    return subquery;
  }

  public String getAlias() {
    return alias != null ? alias : name;
  }
}

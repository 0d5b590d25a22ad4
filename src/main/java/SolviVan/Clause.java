package SolviVan;

/**
 * A named term: a column, a function call or an aliased expression in a select list.
 */
public abstract class Clause extends Term {
  private String alias;

  public abstract String getName();

  public String getAlias() {
    return alias;
  }

  public boolean hasAlias() {
    return alias != null;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }
}

package SolviVan;

/**
 * A condition of a SELECT the provider runs on its own tables (SelectBuilder.equalTo, matching,
 * CompoundCriterion), held as the SQL it stands for.
 */
public class Criterion {
  private final String sql;

  protected Criterion(String sql) {
    this.sql = sql;
  }

  /** The condition as SQL text. */
  public String toSql() {
    return sql;
  }
}

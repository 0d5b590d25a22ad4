package SolviVan;

/**
 * A column reference, optionally qualified by a table name or alias.
 */
public class ValueClause extends Clause {
  private final String qualifier;
  private final String name;

  public ValueClause(String qualifier, String name) {
    this.qualifier = qualifier;
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getColumnName() {
    return name;
  }

  public String getQualifier() {
    return qualifier;
  }

  int indexIn(RowScope scope) throws QueryException {
    int index = scope == null ? -1 : scope.find(qualifier, name);
    if (index < 0) {
      throw new QueryException("Invalid column name: " + (qualifier == null ? "" : qualifier + ".") + name);
    }
    return index;
  }

  @Override
  public Object evaluate(EvaluationState state, RowData row) throws Exception {
    return row.values[indexIn(row.scope)];
  }

  @Override
  public String getText() {
    return name;
  }
}

package SolviVan;

/**
 * A column reference (ValueClause) under the name the join filters use.
 */
public class ColumnRef extends ValueClause {
    public ColumnRef(String name) {
        super(name);
    }
}

package SolviVan;

/**
 * A column reference that stands for a grouped filter; QueryColumnsRewriter keeps every column
 * of a query that has one.
 */
public class GroupedFilterClause extends ValueClause {
    public GroupedFilterClause(String qualifier, String name) {
        super(qualifier, name);
    }
}

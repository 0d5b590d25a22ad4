package SolviVan;

/**
 * The filter of the statement itself: a read of the table's current rows keeps those its WHERE
 * picks (the rows an UPDATE changes).
 */
public class DefaultFilter {
    public DefaultFilter() {
    }

    /** The condition for rows read from the statement's table, or null for all rows. */
    public Term getCondition(DataSourceRoot root) {
        return root == null ? null : root.getCriteria();
    }
}

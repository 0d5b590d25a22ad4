package SolviVan;

import java.util.List;

/**
 * The FROM of a SELECT as a pushdown filter sees it: its source is a TableSource (a table, and the
 * first JOIN's condition when it has joins) or a DerivedTable (a subquery); null without FROM.
 */
public class FromClause {
    private final Object source;

    public FromClause(DataCache table, List<JoinInfo> joins) {
        if (table == null) {
            source = null;
        } else if (table.getSubquery() != null) {
            source = new DerivedTable(table);
        } else {
            source = new TableSource(table, joins == null || joins.isEmpty() ? null : joins.get(0).getCondition());
        }
    }

    public Object getSource() {
        return source;
    }
}

package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of one SELECT (its FROM and JOINs) as a rewriter sees them while it rewrites that
 * SELECT: resolve gives the table a column's qualifier names, getColumns the columns the provider
 * gives a table.
 */
public class TableResolver {
    private final List<DataCache> tables;
    private final TableProvider provider;

    public TableResolver(SelectQuery query, TableProvider provider) {
        this.tables = tablesOf(query);
        this.provider = provider;
    }

    /**
     * The FROM table and the JOINed ones of a SELECT, in their order.
     */
    public static List<DataCache> tablesOf(SelectQuery query) {
        List<DataCache> result = new ArrayList<DataCache>();
        if (query.table != null) {
            result.add(query.table);
        }
        for (JoinInfo join : query.joins) {
            if (join.getTable() != null) {
                result.add(join.getTable());
            }
        }
        return result;
    }

    public List<DataCache> getTables() {
        return tables;
    }

    /**
     * The table whose alias (or name) the qualifier is, ignoring case, or the first table when there
     * is no qualifier. A subquery in FROM, or a qualifier no table has, gives a table without a name
     * (no provider table is named so).
     */
    public DataCache resolve(String qualifier) {
        for (DataCache table : tables) {
            if (qualifier == null || qualifier.equalsIgnoreCase(table.getAlias())) {
                return table.getSubquery() == null ? table : new DataCache(null, "", null, null);
            }
        }
        return new DataCache(null, "", null, null);
    }

    /**
     * The columns of a provider table, or null when the provider has no such table (or the table is
     * a subquery).
     */
    public ColumnInfo[] getColumns(DataCache table) throws Exception {
        if (provider == null || table.getSubquery() != null) {
            return null;
        }
        return provider.getColumns(table);
    }
}

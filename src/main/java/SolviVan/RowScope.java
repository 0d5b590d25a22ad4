package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns a row's values stand for, each with the table alias it came from.
 */
public class RowScope {
    final List<String> tables = new ArrayList<String>();
    final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    void add(String table, ColumnInfo column) {
        tables.add(table);
        columns.add(column);
    }

    int size() {
        return columns.size();
    }

    /**
     * The index of a column, or -1. Names match without case; an ambiguous name is an error.
     */
    int find(String table, String name) throws QueryException {
        int found = -1;
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equalsIgnoreCase(name) && (table == null || table.equalsIgnoreCase(tables.get(i)))) {
                if (found >= 0) {
                    throw new QueryException("Ambiguous column name: " + name);
                }
                found = i;
            }
        }
        return found;
    }
}

package SolviVan;

import java.util.List;

/**
 * The rows a data source adapter's execute read, in the columns of the table.
 */
public class QueryResult {
    private final List<Object[]> rows;

    public QueryResult(List<Object[]> rows) {
        this.rows = rows;
    }

    public List<Object[]> getRows() {
        return rows;
    }
}

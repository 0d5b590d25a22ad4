package SolviVan;

import java.util.List;

/**
 * Where the engine reads a table's columns and rows from.
 */
public interface TableProvider {
    /**
     * The table's columns, or null when the provider has no such table.
     */
    ColumnInfo[] getColumns(DataCache table) throws Exception;

    /**
     * The table's rows, one value per column. The query is passed so that a provider can narrow
     * what it reads; the engine filters the rows again by the query's criteria.
     */
    List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception;
}

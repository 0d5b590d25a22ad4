package SolviVan;

import java.util.List;

/**
 * What a data source adapter reads the provider's tables through (JiraTableProvider is one): a
 * table's columns, and the rows of a statement on one table.
 */
public interface Connector {
    ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

    List<Object[]> readRows(Value statement) throws Exception;
}

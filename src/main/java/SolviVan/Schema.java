package SolviVan;

import java.util.List;

/**
 * Where the columns of a table are found by catalog, schema and table name (the connection's
 * provider session is one).
 */
public interface Schema {
    List<ColumnInfo> getColumns(String catalog, String schema, String table) throws Exception;
}

package SolviVan;

/**
 * Gives the columns of a table named by catalog, schema and name (NullColumnRewriter reads
 * whether a column is required through it).
 */
public interface ColumnSource {
    ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;
}

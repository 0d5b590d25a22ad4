package SolviVan;

/**
 * The columns of a table found by name (ParameterSource is one), as the JSON body writer looks a
 * column up (ProjectKey for a ProjectName given by name).
 */
public interface TableSchema {
    /**
     * The column of that name (ignoring case), or null when there is none.
     */
    ColumnInfo getColumn(String name);
}

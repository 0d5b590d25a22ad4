package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the columns a metadata operation finds for a table (descriptor columns through
 * Descriptors.save, custom fields through JiraColumnBuilder) in the statement context, and runs
 * that operation for a table: {@link #loadColumns(Context, String, String, String)} gives a
 * table's columns.
 */
public final class ColumnRegistry {
    /** The statement-context object that holds the registered columns (a List of ColumnInfo). */
    public static final String COLUMNS_KEY = "metadata:columns";

    private ColumnRegistry() {
    }

    /**
     * Adds the column after those registered before it in this statement context.
     */
    @SuppressWarnings("unchecked")
    public static void register(ColumnInfo column, ParameterContext context) {
        List<ColumnInfo> columns = (List<ColumnInfo>)context.getObject(COLUMNS_KEY);
        if (columns == null) {
            columns = new ArrayList<ColumnInfo>();
            context.setObject(COLUMNS_KEY, columns);
        }
        columns.add(column);
    }

    /**
     * The columns registered in this statement context, in the order they were registered.
     */
    @SuppressWarnings("unchecked")
    public static ColumnInfo[] getColumns(ParameterContext context) {
        List<ColumnInfo> columns = (List<ColumnInfo>)context.getObject(COLUMNS_KEY);
        return columns == null ? new ColumnInfo[0] : columns.toArray(new ColumnInfo[0]);
    }

    /**
     * The columns of a table as the connection sees them: the table's descriptor columns, and for
     * Issues with IncludeCustomFields the custom fields the server lists. It runs MetadataTableLoader
     * (the "listcolumns" operation) on a statement context of its own holding the connection and
     * TableName, CatalogName and SchemaName (null or empty catalog and schema mean the connection's).
     * A table without a descriptor has no columns.
     */
    public static ColumnInfo[] loadColumns(Context connection, String catalog, String schema, String table) throws QueryException {
        ResultDocument metadata = new ResultDocument();
        metadata.setObject("connection", connection);
        metadata.setObject("TableName", table);
        if (!PlatformUtil.isEmpty(catalog)) {
            metadata.setObject("CatalogName", catalog);
        }
        if (!PlatformUtil.isEmpty(schema)) {
            metadata.setObject("SchemaName", schema);
        }
        new MetadataTableLoader().init(connection, null, new QueryState(metadata));
        return getColumns(metadata);
    }
}

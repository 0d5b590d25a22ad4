package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates the meta data of a database.
 */
public abstract class AbstractDatabaseMetadata implements StatementHandler, MetadataSource
{
    /**
     * The constructor only sets defaults; the flags, the fixed catalog and schema, and the type
     * lists take real values only in init().
     */
    protected Settings settings;
    protected Job job;

    protected String catalog;
    protected String schema;

    protected boolean supportsMultipleCatalogs;
  	protected boolean supportsMultipleSchemas;
  	protected boolean onlyCatalogOrSchema;

  	protected String[] tableTypes;
  	protected String[] viewTypes;

    protected List<String> allTypes;

    /**
     * Creates a DatabaseMetaData instance.
     *
     * @param settings The database connection settings.
     */
    protected AbstractDatabaseMetadata(Settings settings)
    {
        this.settings = settings;
        // settings must not be null. The job is read once here and not refreshed by init().
        job = settings.getJob();
        catalog = null;
        schema = null;
        supportsMultipleCatalogs = false;
        supportsMultipleSchemas = false;
        onlyCatalogOrSchema = false;
        tableTypes = null;
        viewTypes = null;

        // init() appends to this list rather than replacing it, so calling init() twice lists
        // every type twice.
        allTypes = new ArrayList<String>();
    }

    /**
     * Initialize or prepare this meta data instance for use.
     *
     * @throws Exception If an error occurs.
     */
    public void init() throws Exception
    {
        supportsMultipleCatalogs = settings.getBoolean(SettingKey.SupportsMultipleCatalogs, false);
        supportsMultipleSchemas = settings.getBoolean(SettingKey.SupportsMultipleSchemas, false);
        onlyCatalogOrSchema = settings.getBoolean(SettingKey.SupportsOnlyCatalogOrSchema, false);

        // A fixed catalog is taken from the settings only when multiple catalogs are unsupported.
        // Otherwise it stays null and catalogFilter passes caller names through.
        if (!supportsMultipleCatalogs)
        {
            catalog = settings.getCatalog();
        }

        if (!supportsMultipleSchemas)
        {
            schema = settings.getSchema();
        }

        TableTypeInfo typeInfo = (TableTypeInfo) settings.getExtension(TableTypeInfo.class);

        // Without a TableTypeInfo extension the type lists default to exactly {"TABLE"} and
        // {"VIEW"}.
        if (typeInfo != null)
        {
        	tableTypes = typeInfo.getTableTypes();
        	viewTypes = typeInfo.getViewTypes();
        }
        else
        {
        	tableTypes = new String[] { "TABLE" };
        	viewTypes = new String[] { "VIEW" };
        }

        // allTypes holds the table types followed by the view types, duplicates included.
        for (String type: tableTypes)
        {
            allTypes.add(type);
        }

        for (String type: viewTypes)
        {
            allTypes.add(type);
        }
    }

    public abstract void prepare() throws Exception;

    public abstract void populate(String catalog, String schema, String table, String column, String indexName) throws Exception;

    @Override
    public abstract CatalogInfo[] getCatalogs() throws Exception;

    @Override
    public abstract SchemaInfo[] getSchemas(String catalog) throws Exception;

    @Override
    public abstract TableInfo[] getTables(String catalog, String schemaFilter, String tablePattern, String[] types) throws Exception;

    @Override
    public abstract ColumnEntry[] getColumns(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

    @Override
    public abstract ColumnEntry[] getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

    @Override
    public abstract ColumnInfo[] getPrimaryKeys(String catalog, String schema, String primaryKeyName) throws Exception;

    @Override
    public abstract KeyInfo[] getImportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception;

    @Override
    public abstract KeyInfo[] getExportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception;

    @Override
    public abstract ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception;

    @Override
    public abstract void setCatalogs(CatalogInfo[] catalogs) throws Exception;

    @Override
    public abstract void setSchemas(String catalog, SchemaInfo[] schemas) throws Exception;

    @Override
    public abstract void setTables(String catalog, String schemaFilter, String tablePattern, String[] types, TableInfo[] tables) throws Exception;

    @Override
    public abstract void setColumns(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columns) throws Exception;

    @Override
    public abstract void setColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columnPrivileges) throws Exception;

    @Override
    public abstract void setPrimaryKeys(String catalog, String schema, String tableName, ColumnInfo[] primaryKeys) throws Exception;

    @Override
    public abstract void setImportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] keys) throws Exception;

    @Override
    public abstract void setExportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] modifiedKeys) throws Exception;

    @Override
    public abstract void setProcedures(String catalog, String schema, String procedureName, ProcedureInfo[] procedures) throws Exception;

    @Override
    public abstract void clear() throws Exception;

    /**
     * Populates the meta data starting from the root.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public void refresh() throws Exception
    {
        // Null catalog, schema and table with "ROOT" and "*" request a full population. The
        // subclass's populate decides what these strings mean.
        populate(null, null, null, "ROOT", "*");
    }

    /**
     * Populates the table meta data for the catalog, schema and table of the given data.
     *
     * @param data The catalog, schema and table to populate.
     *
     * @throws Exception In case of an error.
     */
    @Override
    public void refresh(DataCache data) throws Exception
    {
        // data must not be null; its catalog, schema and table are passed through unchanged.
        populate(data.getCatalog(), data.getSchema(), data.getTable(), "TABLE", "*");
    }

    public abstract Object findValue(String catalog, String schema, String requestedType, String indexName) throws Exception;

    public abstract Object findOther(String catalog, String schema, String requestedType, String indexName) throws Exception;

    /**
     * Returns the version of the meta data.
     *
     * @return The version of the meta data.
     */
    public abstract long getVersion();

    /**
     * Returns the catalog name for use by this meta data reader for meta data requests.
     *
     * <p>Returns {@code null} if the driver supports multiple schemas and only a catalog or a schema. If
     * {@code catalogName} is {@code null}, the catalog name from the settings is returned if the driver
     * settings indicate that it does not support multiple catalogs.</p>
     *
     * @param catalogName The original catalog name to filter; may be null.
     *
     * @return The catalog name; may be null.
     */
    protected String catalogFilter(String catalogName)
    {
        // Example: with multiple schemas and onlyCatalogOrSchema both set, the result is always
        // null, even for catalogFilter("x").
        if (supportsMultipleSchemas && onlyCatalogOrSchema)
        {
            return null;
        }

        // Example: multiple catalogs unsupported and a settings catalog of "main" give
        // catalogFilter(null) == "main", while catalogFilter("x") stays "x". Before init() the
        // flags are false and catalog is null, so null maps to null.
        if ((catalogName == null) && (!supportsMultipleCatalogs))
        {
            return catalog;
        }

        return catalogName;
    }

    /**
     * Returns the schema name for use by this meta data reader for meta data requests.
     *
     * <p>Returns {@code null} if the driver supports multiple catalogs and only a catalog or a schema. If
     * {@code schemaName} is {@code null}, the schema name from the settings is returned if the driver
     * settings indicate that it does not support multiple schemas.</p>
     *
     * @param schemaName The original schema name to filter; may be null.
     *
     * @return The schema name; may be null.
     */
    protected String schemaFilter(String schemaName)
    {
        // Mirror of catalogFilter: with multiple catalogs and onlyCatalogOrSchema both set, the
        // result is always null.
        if (supportsMultipleCatalogs && onlyCatalogOrSchema)
        {
            return null;
        }

        if ((schemaName == null) && (!supportsMultipleSchemas))
        {
            return schema;
        }

        return schemaName;
    }
}

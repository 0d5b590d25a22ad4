/*
 * Wraps the provider's metadata reader with a read-through cache held in store. Each getter asks
 * the store first with its exact arguments and, when the store answers null, reads from the
 * provider through the superclass and writes that answer back under the same arguments. The
 * setters write only to the store and never reach the provider. clear empties the store and then
 * the superclass, and populate calls the getters to fill the store ahead of use.
 */
package SolviVan;

/**
 * The metadata reader with a cache: a request is answered from the store (ConnectionMetadata or
 * PrefixedMetadata) when it holds the answer for the same arguments; otherwise it is read from the
 * provider (DirectMetadata) and kept in the store.
 */
public class CachingMetadata extends DirectMetadata {
    /**
     * Holds the cached answers; every getter and setter here goes through it, and its version is
     * the one this reader reports.
     */
    private final AbstractDatabaseMetadata store;

    /**
     * The connection goes to the superclass, which reads from the provider when the store has no
     * answer.
     */
    public CachingMetadata(AbstractDatabaseMetadata store, Context connection) {
        super(connection);
        this.store = store;
    }

    @Override
    public void init() throws Exception {
        // The provider reader is initialized before the store, so both are ready once init
        // returns.
        super.init();
        store.init();
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        CatalogInfo[] kept = store.getCatalogs();
        // Only null counts as a miss: an empty array kept in the store is returned as is, while a
        // provider answer of null is stored and then read again on the next call.
        if (kept == null) {
            kept = super.getCatalogs();
            store.setCatalogs(kept);
        }
        return kept;
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        SchemaInfo[] kept = store.getSchemas(catalog);
        if (kept == null) {
            kept = super.getSchemas(catalog);
            store.setSchemas(catalog, kept);
        }
        return kept;
    }

    @Override
    public TableInfo[] getTables(String catalog, String schemaFilter, String tablePattern, String[] types) throws Exception {
        // Lookup and write-back pass the same four arguments, types included, so what is kept here
        // is found by a later call with those same arguments.
        TableInfo[] kept = store.getTables(catalog, schemaFilter, tablePattern, types);
        if (kept == null) {
            kept = super.getTables(catalog, schemaFilter, tablePattern, types);
            store.setTables(catalog, schemaFilter, tablePattern, types, kept);
        }
        return kept;
    }

    @Override
    public ColumnEntry[] getColumns(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        ColumnEntry[] kept = store.getColumns(catalog, schemaPattern, tableNamePattern);
        if (kept == null) {
            kept = super.getColumns(catalog, schemaPattern, tableNamePattern);
            store.setColumns(catalog, schemaPattern, tableNamePattern, kept);
        }
        return kept;
    }

    @Override
    public ColumnEntry[] getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        ColumnEntry[] kept = store.getColumnPrivileges(catalog, schemaPattern, tableNamePattern);
        if (kept == null) {
            kept = super.getColumnPrivileges(catalog, schemaPattern, tableNamePattern);
            store.setColumnPrivileges(catalog, schemaPattern, tableNamePattern, kept);
        }
        return kept;
    }

    @Override
    public ColumnInfo[] getPrimaryKeys(String catalog, String schema, String primaryKeyName) throws Exception {
        ColumnInfo[] kept = store.getPrimaryKeys(catalog, schema, primaryKeyName);
        if (kept == null) {
            // The third argument goes unchanged to both the store and the provider; the matching
            // setter and populate pass a table name in that place.
            kept = super.getPrimaryKeys(catalog, schema, primaryKeyName);
            store.setPrimaryKeys(catalog, schema, primaryKeyName, kept);
        }
        return kept;
    }

    @Override
    public KeyInfo[] getImportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        KeyInfo[] kept = store.getImportedKeys(catalogPattern, schemaPattern, tableNamePattern);
        if (kept == null) {
            kept = super.getImportedKeys(catalogPattern, schemaPattern, tableNamePattern);
            store.setImportedKeys(catalogPattern, schemaPattern, tableNamePattern, kept);
        }
        return kept;
    }

    @Override
    public KeyInfo[] getExportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        KeyInfo[] kept = store.getExportedKeys(catalogPattern, schemaPattern, tableNamePattern);
        if (kept == null) {
            kept = super.getExportedKeys(catalogPattern, schemaPattern, tableNamePattern);
            store.setExportedKeys(catalogPattern, schemaPattern, tableNamePattern, kept);
        }
        return kept;
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        ProcedureInfo[] kept = store.getProcedures(catalog, schema, procedureName);
        if (kept == null) {
            kept = super.getProcedures(catalog, schema, procedureName);
            store.setProcedures(catalog, schema, procedureName, kept);
        }
        return kept;
    }

    @Override
    public void setCatalogs(CatalogInfo[] catalogs) throws Exception {
        // Setters only write the store; nothing is sent to the provider.
        store.setCatalogs(catalogs);
    }

    @Override
    public void setSchemas(String catalog, SchemaInfo[] schemas) throws Exception {
        store.setSchemas(catalog, schemas);
    }

    @Override
    public void setTables(String catalog, String schemaFilter, String tablePattern, String[] types, TableInfo[] tables) throws Exception {
        store.setTables(catalog, schemaFilter, tablePattern, types, tables);
    }

    @Override
    public void setColumns(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columns) throws Exception {
        store.setColumns(catalog, schemaPattern, tableNamePattern, columns);
    }

    @Override
    public void setColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columnPrivileges) throws Exception {
        store.setColumnPrivileges(catalog, schemaPattern, tableNamePattern, columnPrivileges);
    }

    @Override
    public void setPrimaryKeys(String catalog, String schema, String tableName, ColumnInfo[] primaryKeys) throws Exception {
        store.setPrimaryKeys(catalog, schema, tableName, primaryKeys);
    }

    @Override
    public void setImportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] keys) throws Exception {
        store.setImportedKeys(catalog, schema, tableNamePattern, keys);
    }

    @Override
    public void setExportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] modifiedKeys) throws Exception {
        store.setExportedKeys(catalog, schema, tableNamePattern, modifiedKeys);
    }

    @Override
    public void setProcedures(String catalog, String schema, String procedureName, ProcedureInfo[] procedures) throws Exception {
        store.setProcedures(catalog, schema, procedureName, procedures);
    }

    /** Forgets what the store kept and the connection's table layouts. */
    @Override
    public void clear() throws Exception {
        // The store is emptied before the superclass forgets the table layouts; an exception from
        // the store stops the superclass clear from running.
        store.clear();
        super.clear();
    }

    /** Reads the catalog, its schemas and their tables into the store when "ROOT" is asked for. */
    @Override
    public void populate(String catalog, String schema, String table, String column, String indexName) throws Exception {
        // ROOT starts over with clear, then reads the catalogs, the catalog's schemas and the
        // schema's tables with a null pattern and null types, each miss going to the provider and
        // landing in the store.
        if (PlatformUtil.equalsIgnoreCase(column, "ROOT")) {
            clear();
            getCatalogs();
            getSchemas(catalog);
            getTables(catalog, schema, null, null);
        } else if (PlatformUtil.equalsIgnoreCase(column, "TABLE")) {
            // TABLE passes null for this table's columns and primary keys to the store, then calls
            // getColumns, which reads from the provider whenever the store answers null; primary
            // keys are not read here, and any other column value does nothing.
            store.setColumns(catalog, schema, table, null);
            store.setPrimaryKeys(catalog, schema, table, null);
            getColumns(catalog, schema, table);
        }
    }

    @Override
    public long getVersion() {
        // The version reported is the store's, not the provider's.
        return store.getVersion();
    }
}

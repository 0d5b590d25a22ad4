package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A store of metadata kept with the connection: each setter keeps the array it is given under its
 * arguments, and the getter with the same arguments gives it back; a getter gives null for
 * arguments nothing was kept for (CachingMetadata then reads and keeps it). Arguments are compared
 * ignoring case.
 */
public class ConnectionMetadata extends AbstractDatabaseMetadata {
    protected final Context connection;
    private long version;

    public ConnectionMetadata(Context connection) {
        super(DirectMetadata.settingsOf(connection));
        this.connection = connection;
    }

    /** Where the entries are kept: in the connection's storage. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> entries() {
        synchronized (connection.getStorage()) {
            Map<String, Object> entries = (Map<String, Object>)connection.getStorage().get("metadata:entries");
            if (entries == null) {
                entries = new Hashtable<String, Object>();
                connection.getStorage().put("metadata:entries", entries);
            }
            return entries;
        }
    }

    private static String key(String kind, Object... arguments) {
        StringBuilder key = new StringBuilder(kind);
        for (Object argument : arguments) {
            key.append('\u0001');
            if (argument instanceof String[]) {
                key.append(String.join(",", (String[])argument));
            } else if (argument != null) {
                key.append(argument);
            }
        }
        return key.toString().toLowerCase(Locale.ROOT);
    }

    private Object get(String kind, Object... arguments) {
        return entries().get(key(kind, arguments));
    }

    private void put(Object value, String kind, Object... arguments) {
        if (value == null) {
            entries().remove(key(kind, arguments));
        } else {
            entries().put(key(kind, arguments), value);
        }
    }

    /** A store has nothing to read ahead. */
    @Override
    public void prepare() throws Exception {
    }

    /** A store is filled by its setters only. */
    @Override
    public void populate(String catalog, String schema, String table, String column, String indexName) throws Exception {
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return (CatalogInfo[])get("catalogs");
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        return (SchemaInfo[])get("schemas", catalog);
    }

    @Override
    public TableInfo[] getTables(String catalog, String schemaFilter, String tablePattern, String[] types) throws Exception {
        return (TableInfo[])get("tables", catalog, schemaFilter, tablePattern, types);
    }

    @Override
    public ColumnEntry[] getColumns(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        return (ColumnEntry[])get("columns", catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public ColumnEntry[] getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        return (ColumnEntry[])get("columnprivileges", catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public ColumnInfo[] getPrimaryKeys(String catalog, String schema, String primaryKeyName) throws Exception {
        return (ColumnInfo[])get("primarykeys", catalog, schema, primaryKeyName);
    }

    @Override
    public KeyInfo[] getImportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        return (KeyInfo[])get("importedkeys", catalogPattern, schemaPattern, tableNamePattern);
    }

    @Override
    public KeyInfo[] getExportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        return (KeyInfo[])get("exportedkeys", catalogPattern, schemaPattern, tableNamePattern);
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        return (ProcedureInfo[])get("procedures", catalog, schema, procedureName);
    }

    @Override
    public void setCatalogs(CatalogInfo[] catalogs) throws Exception {
        put(catalogs, "catalogs");
    }

    @Override
    public void setSchemas(String catalog, SchemaInfo[] schemas) throws Exception {
        put(schemas, "schemas", catalog);
    }

    @Override
    public void setTables(String catalog, String schemaFilter, String tablePattern, String[] types, TableInfo[] tables) throws Exception {
        put(tables, "tables", catalog, schemaFilter, tablePattern, types);
    }

    @Override
    public void setColumns(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columns) throws Exception {
        put(columns, "columns", catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public void setColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columnPrivileges) throws Exception {
        put(columnPrivileges, "columnprivileges", catalog, schemaPattern, tableNamePattern);
    }

    @Override
    public void setPrimaryKeys(String catalog, String schema, String tableName, ColumnInfo[] primaryKeys) throws Exception {
        put(primaryKeys, "primarykeys", catalog, schema, tableName);
    }

    @Override
    public void setImportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] keys) throws Exception {
        put(keys, "importedkeys", catalog, schema, tableNamePattern);
    }

    @Override
    public void setExportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] modifiedKeys) throws Exception {
        put(modifiedKeys, "exportedkeys", catalog, schema, tableNamePattern);
    }

    @Override
    public void setProcedures(String catalog, String schema, String procedureName, ProcedureInfo[] procedures) throws Exception {
        put(procedures, "procedures", catalog, schema, procedureName);
    }

    /** Forgets everything kept; counts a new version. */
    @Override
    public void clear() throws Exception {
        entries().clear();
        version++;
    }

    /**
     * Among the kept catalogs, schemas, procedures or tables of the requested type ("CATALOG",
     * "SCHEMA", "PROCEDURE", "TABLE", "VIEW", ...), the one named indexName (ignoring case), or null.
     */
    @Override
    public Object findValue(String catalog, String schema, String requestedType, String indexName) throws Exception {
        for (Object item : kept(requestedType)) {
            if (PlatformUtil.equalsIgnoreCase(nameOf(item), indexName)) {
                return item;
            }
        }
        return null;
    }

    /** Among the kept items of any other type, the one named indexName, or null. */
    @Override
    public Object findOther(String catalog, String schema, String requestedType, String indexName) throws Exception {
        for (Object value : entries().values()) {
            for (Object item : (Object[])value) {
                if (!PlatformUtil.equalsIgnoreCase(typeOf(item), requestedType) && PlatformUtil.equalsIgnoreCase(nameOf(item), indexName)) {
                    return item;
                }
            }
        }
        return null;
    }

    private List<Object> kept(String type) {
        List<Object> items = new ArrayList<Object>();
        for (Object value : entries().values()) {
            for (Object item : (Object[])value) {
                if (PlatformUtil.equalsIgnoreCase(typeOf(item), type)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    private static String typeOf(Object item) {
        if (item instanceof CatalogInfo) {
            return "CATALOG";
        }
        if (item instanceof SchemaInfo) {
            return "SCHEMA";
        }
        if (item instanceof ProcedureInfo) {
            return "PROCEDURE";
        }
        if (item instanceof TableDescriptor) {
            return ((TableDescriptor)item).getType();
        }
        return null;
    }

    private static String nameOf(Object item) {
        if (item instanceof CatalogInfo) {
            return ((CatalogInfo)item).getName();
        }
        if (item instanceof SchemaInfo) {
            return ((SchemaInfo)item).getName();
        }
        if (item instanceof ProcedureInfo) {
            return ((ProcedureInfo)item).getName();
        }
        if (item instanceof TableInfo) {
            return ((TableInfo)item).getName();
        }
        return null;
    }

    @Override
    public long getVersion() {
        return version;
    }
}

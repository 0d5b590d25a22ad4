package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The metadata reader without a cache: every request runs the provider's metadata operations for
 * the connection and keeps nothing. Schemas come from "listschemas" (JiraCatalogLoader), tables
 * from "listtables" (StandardTableMarker), columns from the table descriptors and custom fields
 * (the "listcolumns" operation, MetadataTableLoader, through ConnectionStringParser.getTable),
 * procedures from "listprocedures" (ListProceduresOperation) and their parameters from
 * "listprocedureparameters" (JiraProcedureMetadata). There is one catalog, the connection's.
 * Name patterns are JDBC's (% any run of characters, _ one, \ escapes), compared ignoring case;
 * a null pattern matches everything, and a null catalog or schema is the connection's (see
 * catalogFilter and schemaFilter).
 */
public class DirectMetadata extends AbstractDatabaseMetadata {
    protected final Context connection;
    private long version;

    public DirectMetadata(Context connection) {
        super(settingsOf(connection));
        this.connection = connection;
    }

    /**
     * The settings a metadata reader of the connection reads: the connection's, with the connection
     * as their job and its catalog and schema.
     */
    static Settings settingsOf(Context connection) {
        return new Settings(connection.getSession().getConfig().getSettings(), connection, connection.getCatalog(), connection.getSchema());
    }

    /**
     * Runs a metadata operation on a statement context of its own that holds the connection and the
     * given inputs (name, value, ...; empty values are left out) and gives the rows it emitted.
     */
    static List<DataRecord> run(Context connection, Operation operation, String... inputs) {
        ResultDocument document = new ResultDocument();
        document.setObject("connection", connection);
        for (int i = 0; i + 1 < inputs.length; i += 2) {
            if (!PlatformUtil.isEmpty(inputs[i + 1])) {
                document.setObject(inputs[i], inputs[i + 1]);
            }
        }
        operation.execute(connection, null, new QueryState(document));
        return document.takeRows();
    }

    /**
     * The parameters and result columns of the procedures of the schema whose names match the
     * pattern, procedure by procedure in the order listprocedures gives them.
     */
    public static ProcedureColumn[] getProcedureColumns(AbstractDatabaseMetadata metadata, Context connection, String catalog, String schema,
            String procedurePattern) throws Exception {
        List<ProcedureColumn> columns = new ArrayList<ProcedureColumn>();
        for (ProcedureInfo procedure : metadata.getProcedures(catalog, schema, procedurePattern)) {
            for (DataRecord row : run(connection, new JiraProcedureMetadata(), "CatalogName", procedure.getCatalogName(), "SchemaName",
                    procedure.getSchemaName(), "ProcedureName", procedure.getName())) {
                columns.add(new ProcedureColumn(row));
            }
        }
        return columns.toArray(new ProcedureColumn[0]);
    }

    /** True when the name matches the JDBC pattern (null matches everything), ignoring case. */
    public static boolean matches(String pattern, String name) {
        if (pattern == null) {
            return true;
        }
        if (name == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else {
                regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name).matches();
    }

    /** The catalog a request is for: the connection's when it names none. */
    private String catalogOf(String catalogName) {
        return PlatformUtil.defaultIfEmpty(catalogFilter(catalogName), connection.getCatalog());
    }

    /**
     * The schemas a request with this schema pattern is for: those listed that match it, or only
     * the connection's when it gives none.
     */
    private List<String> schemasOf(String catalogName, String schemaPattern) throws Exception {
        List<String> names = new ArrayList<String>();
        String filtered = schemaFilter(schemaPattern);
        if (filtered == null) {
            names.add(connection.getSchema());
            return names;
        }
        for (SchemaInfo schemaInfo : getSchemas(catalogName)) {
            if (matches(filtered, schemaInfo.getName())) {
                names.add(schemaInfo.getName());
            }
        }
        return names;
    }

    /** Nothing is read ahead. */
    @Override
    public void prepare() throws Exception {
    }

    /** Nothing is kept, so there is nothing to fill in advance. */
    @Override
    public void populate(String catalog, String schema, String table, String column, String indexName) throws Exception {
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return new CatalogInfo[] { new CatalogInfo(catalogOf(null)) };
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        String catalogName = catalogOf(catalog);
        List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
        for (DataRecord row : run(connection, new JiraCatalogLoader(), "CatalogName", catalogName)) {
            Hashtable<String, String> properties = new Hashtable<String, String>();
            for (String name : row.getNames()) {
                if (row.get(name) != null) {
                    properties.put(name, row.get(name));
                }
            }
            schemas.add(new SchemaInfo(catalogName, row.get("SchemaName"), properties));
        }
        return schemas.toArray(new SchemaInfo[0]);
    }

    /**
     * The tables of the matching schemas whose names match the pattern and whose type is one of
     * types (null: any), each with its listed row (CatalogName, SchemaName, IsStandardTable and the
     * table's other:* attributes) as attributes.
     */
    @Override
    public TableInfo[] getTables(String catalog, String schemaFilter, String tablePattern, String[] types) throws Exception {
        String catalogName = catalogOf(catalog);
        List<TableInfo> tables = new ArrayList<TableInfo>();
        for (String schemaName : schemasOf(catalogName, schemaFilter)) {
            for (DataRecord row : run(connection, new StandardTableMarker(), "CatalogName", catalogName, "SchemaName", schemaName)) {
                String name = row.get("TableName");
                String type = row.get("TableType");
                if (matches(tablePattern, name) && (types == null || PlatformUtil.isOneOf(types, type, true))) {
                    Hashtable<String, String> attributes = new Hashtable<String, String>();
                    for (String column : row.getNames()) {
                        if (row.get(column) != null) {
                            attributes.put(column, row.get(column));
                        }
                    }
                    tables.add(new TableDescriptor(name, type, row.get("Description"), attributes));
                }
            }
        }
        return tables.toArray(new TableInfo[0]);
    }

    /**
     * The columns of the matching tables, table by table in their layout's order; columns the
     * layout hides are left out.
     */
    @Override
    public ColumnEntry[] getColumns(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        List<ColumnEntry> columns = new ArrayList<ColumnEntry>();
        for (TableInfo table : getTables(catalog, schemaPattern, tableNamePattern, null)) {
            for (ColumnInfo column : ConnectionStringParser.getTable(connection, table.getAttribute("CatalogName"), table.getAttribute("SchemaName"),
                    table.getName()).getColumns()) {
                if (!PlatformUtil.parseBoolean(column.getProperty("IsHidden"), false)) {
                    columns.add(new ColumnEntry(column, null));
                }
            }
        }
        return columns.toArray(new ColumnEntry[0]);
    }

    /** No privileges are granted per column. */
    @Override
    public ColumnEntry[] getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
        return new ColumnEntry[0];
    }

    /** The key columns of the table, in their layout's order. */
    @Override
    public ColumnInfo[] getPrimaryKeys(String catalog, String schema, String primaryKeyName) throws Exception {
        List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
        for (ColumnEntry entry : getColumns(catalog, schema, primaryKeyName)) {
            if (entry.column.isKey()) {
                keys.add(entry.column);
            }
        }
        return keys.toArray(new ColumnInfo[0]);
    }

    /** The table descriptors declare no foreign keys. */
    @Override
    public KeyInfo[] getImportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        return new KeyInfo[0];
    }

    /** The table descriptors declare no foreign keys. */
    @Override
    public KeyInfo[] getExportedKeys(String catalogPattern, String schemaPattern, String tableNamePattern) throws Exception {
        return new KeyInfo[0];
    }

    /** The procedures of the matching schemas whose names match the pattern. */
    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        String catalogName = catalogOf(catalog);
        List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
        for (String schemaName : schemasOf(catalogName, schema)) {
            for (DataRecord row : run(connection, new ListProceduresOperation(), "CatalogName", catalogName, "SchemaName", schemaName)) {
                if (matches(procedureName, row.get("ProcedureName"))) {
                    procedures.add(new ProcedureInfo(row.get("CatalogName"), row.get("SchemaName"), row.get("ProcedureName"), row.get("Description")));
                }
            }
        }
        return procedures.toArray(new ProcedureInfo[0]);
    }

    /* Nothing is kept: what a cache would store is dropped. */

    @Override
    public void setCatalogs(CatalogInfo[] catalogs) throws Exception {
    }

    @Override
    public void setSchemas(String catalog, SchemaInfo[] schemas) throws Exception {
    }

    @Override
    public void setTables(String catalog, String schemaFilter, String tablePattern, String[] types, TableInfo[] tables) throws Exception {
    }

    @Override
    public void setColumns(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columns) throws Exception {
    }

    @Override
    public void setColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, ColumnEntry[] columnPrivileges) throws Exception {
    }

    @Override
    public void setPrimaryKeys(String catalog, String schema, String tableName, ColumnInfo[] primaryKeys) throws Exception {
    }

    @Override
    public void setImportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] keys) throws Exception {
    }

    @Override
    public void setExportedKeys(String catalog, String schema, String tableNamePattern, KeyInfo[] modifiedKeys) throws Exception {
    }

    @Override
    public void setProcedures(String catalog, String schema, String procedureName, ProcedureInfo[] procedures) throws Exception {
    }

    /** Forgets the connection's table layouts, so that they are read again; counts a new version. */
    @Override
    public void clear() throws Exception {
        synchronized (connection.getStorage()) {
            for (String key : new ArrayList<String>(connection.getStorage().keySet())) {
                if (key.startsWith("layout:") || key.startsWith("schemas:")) {
                    connection.getStorage().remove(key);
                }
            }
        }
        version++;
    }

    /**
     * The item of the requested type ("CATALOG", "SCHEMA", "PROCEDURE", or a table type such as
     * "TABLE" or "VIEW") named indexName (ignoring case), or null.
     */
    @Override
    public Object findValue(String catalog, String schema, String requestedType, String indexName) throws Exception {
        if (PlatformUtil.equalsIgnoreCase(requestedType, "CATALOG")) {
            for (CatalogInfo item : getCatalogs()) {
                if (PlatformUtil.equalsIgnoreCase(item.getName(), indexName)) {
                    return item;
                }
            }
            return null;
        }
        if (PlatformUtil.equalsIgnoreCase(requestedType, "SCHEMA")) {
            for (SchemaInfo item : getSchemas(catalog)) {
                if (PlatformUtil.equalsIgnoreCase(item.getName(), indexName)) {
                    return item;
                }
            }
            return null;
        }
        if (PlatformUtil.equalsIgnoreCase(requestedType, "PROCEDURE")) {
            for (ProcedureInfo item : getProcedures(catalog, schema, null)) {
                if (PlatformUtil.equalsIgnoreCase(item.getName(), indexName)) {
                    return item;
                }
            }
            return null;
        }
        for (TableInfo item : getTables(catalog, schema, null, new String[] { requestedType })) {
            if (PlatformUtil.equalsIgnoreCase(item.getName(), indexName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The table or procedure named indexName whose type is not the requested one (a view of a
     * name asked for as a table, a table for a procedure, ...), or null.
     */
    @Override
    public Object findOther(String catalog, String schema, String requestedType, String indexName) throws Exception {
        for (String type : allTypes) {
            if (!PlatformUtil.equalsIgnoreCase(type, requestedType)) {
                Object found = findValue(catalog, schema, type, indexName);
                if (found != null) {
                    return found;
                }
            }
        }
        return PlatformUtil.equalsIgnoreCase(requestedType, "PROCEDURE") ? null : findValue(catalog, schema, "PROCEDURE", indexName);
    }

    /** How many times what was read was forgotten (clear). */
    @Override
    public long getVersion() {
        return version;
    }
}

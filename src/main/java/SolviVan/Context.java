package SolviVan;

import java.util.Hashtable;

/**
 * The connection's provider session: what every operation gets as its first argument. It reads the
 * connection's settings and keeps the connection's own storage. The operations' classes know it under
 * several names (BaseContext ... JiraConnection, each a subclass of the one before); the provider
 * creates a JiraConnection, so it is all of them.
 */
public class Context implements Connection, Schema, Job {
    protected final ConnectionSession session;
    private final Hashtable<String, Object> storage = new Hashtable<String, Object>();
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public Context(ConnectionSession session) {
        this.session = session;
    }

    public ConnectionSession getSession() {
        return session;
    }

    public Hashtable<String, Object> getStorage() {
        return storage;
    }

    /** The connection's settings, typed. */
    public ConnectionSettings getSettings() {
        return session.getProperties();
    }

    /**
     * A setting's text, or null when it is not set. Names are matched as the connection stores
     * them (ignoring case, spaces and underscores).
     */
    public String get(String name) {
        String set = name == null ? null : setProperties.get(PlatformUtil.normalize(name));
        return set != null ? set : getSettings().getString(name);
    }

    /** Settings the provider's classes set on the connection while it runs (setProperty). */
    private final java.util.Hashtable<String, String> setProperties = new java.util.Hashtable<String, String>();

    /**
     * Sets a setting for the connection's later statements (as "_noCriteriaSpecified"); get reads
     * it before the connection's own settings.
     */
    public void setProperty(String name, String value) {
        setProperties.put(PlatformUtil.normalize(name), value);
    }

    public String getString(String name) {
        return get(name);
    }

    public String getProperty(String name) {
        return get(name);
    }

    /** A setting's text (get under the name the metadata readers' factory uses). */
    public String getParam(String name) {
        return get(name);
    }

    public boolean getBoolParam(SettingKey key, boolean defaultValue) {
        return getBoolean(key.name(), defaultValue);
    }

    /**
     * The connection's metadata reader, made on first use by MetadataCacheFactory (direct, or cached
     * as the UseConnectionScopedMetadataCache and CacheMetadata settings say) and initialized.
     */
    public AbstractDatabaseMetadata getDatabaseMetadata() throws Exception {
        synchronized (storage) {
            AbstractDatabaseMetadata metadata = (AbstractDatabaseMetadata)storage.get("databaseMetadata");
            if (metadata == null) {
                metadata = new MetadataCacheFactory().createCache(this);
                metadata.init();
                storage.put("databaseMetadata", metadata);
            }
            return metadata;
        }
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return getSettings().getBoolean(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return getSettings().getInt(name, defaultValue);
    }

    public int getIntParam(String name, int defaultValue) {
        return getInt(name, defaultValue);
    }

    /** A value that is not a whole number gives the default. */
    public long getLong(String name, long defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Values the connection learns while it runs (the server's time zone, session cookies), kept for
     * its later statements; the settings themselves are read with get / getProperty.
     */
    public Hashtable<String, String> getProperties() {
        return properties;
    }

    public Hashtable<String, String> getConnectionProperties() {
        return getProperties();
    }

    /** Clears the storage and closes the driver connection it was opened with (attach). */
    @Override
    public void close() {
        storage.clear();
        try {
            if (driverConnection != null) {
                driverConnection.close();
            }
        } catch (java.sql.SQLException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    /**
     * The setting's text; when it is not set, null, or an error if thrower is true.
     */
    @Override
    public String getValue(String propertyName, boolean thrower) throws Exception {
        String value = get(propertyName);
        if (value == null && thrower) {
            throw new QueryException("The connection property '" + propertyName + "' is not set.");
        }
        return value;
    }

    @Override
    public boolean hasKey(String propertyName) {
        return get(propertyName) != null;
    }

    @Override
    public java.util.List<String> getKeys() {
        return getSettings().getNames();
    }

    @Override
    public String getName() {
        return "connection";
    }

    @Override
    public String getValueOrDefault(String propertyName, String defaultValue) {
        String value = get(propertyName);
        return value != null ? value : defaultValue;
    }

    /** The columns of the table (its layout). */
    @Override
    public java.util.List<ColumnInfo> getColumns(String catalog, String schema, String table) throws Exception {
        return java.util.Arrays.asList(ConnectionStringParser.getTable(this, catalog, schema, table).getColumns());
    }

    /*
     * The connection as a connector (JdbcConnector) holds it: the driver connection it was opened
     * with (ConnectionRegistry), its statements (StatementFactory) and the procedures it lists.
     */
    private java.sql.Connection driverConnection;

    /** The driver connection this session belongs to (set by ConnectionRegistry). */
    public void attach(java.sql.Connection connection) {
        this.driverConnection = connection;
    }

    /** False once the driver connection it was opened with is closed. */
    public boolean isOpen() throws Exception {
        return driverConnection == null || !driverConnection.isClosed();
    }

    /** A closed connection cannot be opened again: a new one is made with connect. */
    public void open() throws Exception {
        if (!isOpen()) {
            throw new QueryException("The connection is closed; connect again.");
        }
    }

    /** Throws when the connection cannot be used (it is closed). */
    public void validate() throws Exception {
        open();
    }

    /** The URL the connection was opened with. */
    public String getUrl() {
        return session.getUrl();
    }

    public SqlContext getSqlContext() {
        return new SqlContext(this);
    }

    public StatementFactory getStatementFactory() {
        return new StatementFactory();
    }

    /** A comma-separated setting as its trimmed, non-empty items; none when it is not set. */
    public String[] getList(SettingKey key) {
        String value = get(key.name());
        java.util.List<String> items = new java.util.ArrayList<String>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items.toArray(new String[0]);
    }

    /** The procedures whose names match the pattern, as the metadata reader lists them. */
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
        return getDatabaseMetadata().getProcedures(catalog, schema, procedureName);
    }

    /** The parameters and result columns of the procedures whose names match the pattern. */
    public ProcedureColumn[] getProcedureColumns(String catalog, String schema, String procedureName) throws Exception {
        return DirectMetadata.getProcedureColumns(getDatabaseMetadata(), this, catalog, schema, procedureName);
    }

    /** The catalog and schema a statement uses when it names none. */
    public String getDefaultCatalog() {
        return SystemTables.CATALOG;
    }

    public String getDefaultSchema() {
        return SystemTables.SCHEMA;
    }

    public String getCatalog() {
        return getDefaultCatalog();
    }

    public String getSchema() {
        return getDefaultSchema();
    }

    /**
     * What a pushdown filter reads while it decides on the clauses of a statement on one of the
     * provider's tables.
     */
    public FilterContext createFilterContext(Value target) {
        return new FilterContext(this, target);
    }

    /** The default catalog and schema under the names some of the provider's classes use. */
    public String getBaseUrl() {
        return getDefaultCatalog();
    }

    public String getExtraUrl() {
        return getDefaultSchema();
    }

    /** The connection's log, at the level of its Verbosity setting (1 when not set). */
    public ConnectionLog getLogger() {
        synchronized (storage) {
            ConnectionLog log = (ConnectionLog)storage.get("log");
            if (log == null) {
                log = ConnectionLog.create(getInt("Verbosity", 1), get("Logfile"), get("LogModules"), get("LogPrefix"), get("MaxLogFileSize"),
                        get("MaxLogFileCount"));
                storage.put("log", log);
            }
            return log;
        }
    }

    public int getLogLevel() {
        return getLogger().getLevel();
    }

    private DataProvider dataProvider;

    /**
     * Where the running INSERT ... SELECT reads its source rows and writes its result rows; its
     * operation's TableContext sets it for its statement.
     */
    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Records the procedure (or operation) the connection runs now and the kind of change it makes
     * ("update", "insert" or null for none).
     */
    public void registerOperation(String constraint, String name) {
        if (name == null) {
            storage.remove("operation");
        } else {
            storage.put("operation", name);
        }
        if (constraint == null) {
            storage.remove("operationConstraint");
        } else {
            storage.put("operationConstraint", constraint);
        }
    }

    /**
     * The parameters of a stored procedure, as registered with setProcedureParameters; none when
     * the connection knows none for it.
     */
    public ProcedureParam[] getProcedureParameters(String catalog, String schema, String procedure) {
        ProcedureParam[] params = procedure == null ? null
                : (ProcedureParam[])storage.get("procedureParameters:" + procedure.toLowerCase(java.util.Locale.ROOT));
        return params != null ? params : new ProcedureParam[0];
    }

    public void setProcedureParameters(String procedure, ProcedureParam[] params) {
        storage.put("procedureParameters:" + procedure.toLowerCase(java.util.Locale.ROOT), params);
    }

    /** The connection's temporary tables ("#temp"), kept for the connection's life. */
    public TableStore getStore() {
        synchronized (storage) {
            TableStore store = (TableStore)storage.get("tableStore");
            if (store == null) {
                store = new TableStore();
                storage.put("tableStore", store);
            }
            return store;
        }
    }

    /**
     * Fails when the ProviderPermissions setting ("All" when not set, or a comma-separated list)
     * does not grant the permission (such as "diskio") the operation needs.
     */
    public void checkPermission(String permission, String operation) throws ApiException {
        String granted = PlatformUtil.coalesce(get("ProviderPermissions"), "All");
        for (String one : PlatformUtil.split(granted, true, ",")) {
            if (PlatformUtil.equalsIgnoreCase(one, "All") || PlatformUtil.equalsIgnoreCase(one, permission)) {
                return;
            }
        }
        throw ErrorBuilder.create(0, "The '{0}' operation requires the '{1}' permission (see ProviderPermissions).", operation,
                permission);
    }

    /** Where the provider reports warnings to the user: the connection's log. */
    public ConnectionLog getMessageHandler() {
        return getLogger();
    }
}

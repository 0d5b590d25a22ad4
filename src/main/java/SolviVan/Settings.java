package SolviVan;

import java.util.Hashtable;

/**
 * A connection's merged settings as the executor reads them: typed reads over the ConfigMap, and
 * the orderings it hands out.
 */
public class Settings extends ConfigMap {
    private Job job;
    private String catalog;
    private String schema;

    public Settings(Hashtable settings) {
        super(settings);
    }

    /**
     * Settings that belong to a job (the metadata readers': the provider session), with the catalog
     * and schema it uses when a request names none.
     */
    public Settings(Hashtable settings, Job job, String catalog, String schema) {
        super(settings);
        this.job = job;
        this.catalog = catalog;
        this.schema = schema;
    }

    public Job getJob() {
        return job;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    /** The setting whose value is an object of that type (an extension such as TableTypeInfo), or null. */
    public Object getExtension(Class type) {
        return findValue(type);
    }

    /**
     * true/yes/on/1 or false/no/off/0, ignoring case; another value, or none, gives the default.
     */
    public boolean getBoolean(SettingKey key, boolean defaultValue) {
        return PlatformUtil.toBoolean(get(key), defaultValue);
    }

    /**
     * The text of a setting, or null when it is not set or does not hold text.
     */
    public String getProperty(String name) {
        Object value = get(name);
        return value instanceof String ? (String)value : null;
    }

    /**
     * The text of a setting, or the default when it is not set.
     */
    public String getString(SettingKey key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    /*
     * The date literals (DateLiteral) write their bounds through these, each under the name one of
     * them uses; all are the one DateTextFormat.
     */

    public DateTextFormat getDateFormat() {
        return DateTextFormat.INSTANCE;
    }

    public DateTextFormat getDateFormatter() {
        return DateTextFormat.INSTANCE;
    }

    public DateTextFormat getFormatter() {
        return DateTextFormat.INSTANCE;
    }

    public DateTextFormat getDateConverter() {
        return DateTextFormat.INSTANCE;
    }

    public DateTextFormat getConverter() {
        return DateTextFormat.INSTANCE;
    }

    public DateTextFormat getValueConverter() {
        return DateTextFormat.INSTANCE;
    }

    /**
     * No setting changes the orderings, so these are the same for every connection.
     */
    public SortSpec getAscendingSpec() {
        return SortSpec.ASCENDING;
    }

    public SortSpec getDescendingSpec() {
        return SortSpec.DESCENDING;
    }

    /**
     * The connection's client settings (the locale values are written in): the settings themselves.
     */
    public Settings getConnectionInfo() {
        return this;
    }

    /**
     * The locale the user writes values in: the ClientCulture setting, else Culture (a language
     * tag such as "de-DE"), else the JVM's default format locale.
     */
    public java.util.Locale getLocale() {
        for (String name : new String[] {"ClientCulture", "Culture"}) {
            String tag = getProperty(name);
            if (tag != null && !tag.trim().isEmpty()) {
                return java.util.Locale.forLanguageTag(tag.trim().replace('_', '-'));
            }
        }
        return java.util.Locale.getDefault(java.util.Locale.Category.FORMAT);
    }

    /**
     * A setting by name read as getBoolean(SettingKey) reads it.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        return PlatformUtil.toBoolean(get(name), defaultValue);
    }

    /**
     * The columns of the tables of the query being rewritten, by lower-case table name (getTableMap).
     */
    public Hashtable<String, ParameterSource> getParameterSources(ClauseRewriter.Tables tables) throws Exception {
        return getTableMap(tables.getResolver());
    }

    /**
     * The columns of the provider tables the resolver knows, by lower-case table name.
     */
    public Hashtable<String, ParameterSource> getTableMap(TableResolver resolver) throws Exception {
        Hashtable<String, ParameterSource> map = new Hashtable<String, ParameterSource>();
        for (DataCache table : resolver.getTables()) {
            ColumnInfo[] columns = resolver.getColumns(table);
            if (columns != null && table.getTableName() != null) {
                map.putIfAbsent(table.getTableName().toLowerCase(), new ParameterSource(columns));
            }
        }
        return map;
    }
}

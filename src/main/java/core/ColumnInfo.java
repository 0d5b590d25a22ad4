package core;

import java.util.Hashtable;

/**
 * Metadata of one result column. Column positions are 0-based in the row sources; the JDBC classes
 * add one.
 */
public class ColumnInfo {
    private final Object owner;
    private final String catalogName;
    private final String schemaName;
    private final String tableName;
    private final String tableAlias;
    private final String name;
    private final String label;
    private final int sqlType;
    private final int subType;
    private final int byteLength;
    private final int precision;
    private final int scale;
    private final boolean autoIncrement;
    private final boolean caseSensitive;
    private final boolean currency;
    private final boolean nullable;
    private final boolean searchable;
    private final boolean signed;
    private final boolean readOnly;
    private final Hashtable<String, String> properties = new Hashtable<String, String>();

    public ColumnInfo(Object owner, String catalogName, String schemaName, String tableName, String tableAlias, String name, String label,
            int sqlType, int subType, int byteLength, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean currency,
            boolean nullable, boolean searchable, boolean signed, boolean readOnly, Object reference, Object description, Object extra) {
        this.owner = owner;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.tableAlias = tableAlias;
        this.name = name;
        this.label = label;
        this.sqlType = sqlType;
        this.subType = subType;
        this.byteLength = byteLength;
        this.precision = precision;
        this.scale = scale;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.currency = currency;
        this.nullable = nullable;
        this.searchable = searchable;
        this.signed = signed;
        this.readOnly = readOnly;
        if (reference != null) {
            properties.put("References", reference.toString());
        }
    }

    /**
     * A nullable, read-only column of the given type and length.
     */
    public ColumnInfo(String name, int sqlType, int byteLength) {
        this(null, "", "", "", "", name, name, sqlType, 0, byteLength, byteLength, 0, false, false, false, true, true, false, true, null, null, null);
    }

    public Object getOwner() { return owner; }
    public String getCatalogName() { return catalogName; }
    public String getSchemaName() { return schemaName; }
    public String getTableName() { return tableName; }
    public String getTableAlias() { return tableAlias; }
    public String getName() { return name; }
    public String getLabel() { return label; }
    public int getSqlType() { return sqlType; }
    public int getDataType() { return sqlType; }
    public int getSubType() { return subType; }
    public int getByteLength() { return byteLength; }
    public int getPrecision() { return precision; }
    public int getNumericPrecision() { return precision; }
    public int getScale() { return scale; }
    public boolean isAutoIncrement() { return autoIncrement; }
    public boolean isCaseSensitive() { return caseSensitive; }
    public boolean isCurrency() { return currency; }
    public boolean isNullable() { return nullable; }
    public boolean isSearchable() { return searchable; }
    public boolean isSigned() { return signed; }
    public boolean isReadOnly() { return readOnly; }
    public boolean isReference() { return properties.containsKey("References"); }

    /** An attribute by name, ignoring case and an "other:" prefix (the descriptors write IsUpdateable, a lookup other:isupdateable). */
    public String getProperty(String key) {
        String value = properties.get(key);
        if (value == null) {
            for (java.util.Map.Entry<String, String> entry : properties.entrySet()) {
                if (bare(entry.getKey()).equalsIgnoreCase(bare(key))) {
                    return entry.getValue();
                }
            }
        }
        return value;
    }

    private static String bare(String name) {
        return name.regionMatches(true, 0, "other:", 0, 6) ? name.substring(6) : name;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * The column's attribute table itself (attribute name to text).
     */
    public Hashtable<String, String> getProperties() {
        return properties;
    }
}

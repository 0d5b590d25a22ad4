package SolviVan;

import java.sql.Types;
import java.util.Hashtable;

/**
 * The engine's name for a result column's metadata.
 */
public class ColumnInfo extends core.ColumnInfo implements PrimaryKeyMetadata {
    public ColumnInfo(Object owner, String catalogName, String schemaName, String tableName, String tableAlias, String name, String label,
            int sqlType, int subType, int byteLength, int precision, int scale, boolean autoIncrement, boolean caseSensitive, boolean currency,
            boolean nullable, boolean searchable, boolean signed, boolean readOnly, Object reference, Object description, Object extra) {
        super(owner, catalogName, schemaName, tableName, tableAlias, name, label, sqlType, subType, byteLength, precision, scale, autoIncrement,
                caseSensitive, currency, nullable, searchable, signed, readOnly, reference, description, extra);
    }

    public ColumnInfo(String name, int sqlType, int byteLength) {
        super(name, sqlType, byteLength);
    }

    // --- The provider's view of a column: its description, flags and attributes ("other:urlname",
    // "other:relativexpath", "IsInsertable", ...), read under the several names its classes use.

    private String description;
    private boolean key;
    private boolean supportBinding;
    private Boolean filterable;

    public String getDescription() {
        return description;
    }

    /** The column's name (getName under the name DataTypeMapper uses). */
    public String getColumnName() {
        return getName();
    }

    /**
     * A copy of the column with the given attributes added to (or replacing) its own
     * (DataTypeMapper: SystemDataType, IsArray).
     */
    public static ColumnInfo withProperties(ColumnInfo column, Hashtable<?, ?> properties) {
        ColumnInfo copy = new ColumnInfo(column.getOwner(), column.getCatalogName(), column.getSchemaName(), column.getTableName(),
                column.getTableAlias(), column.getName(), column.getLabel(), column.getSqlType(), column.getSubType(), column.getByteLength(),
                column.getPrecision(), column.getScale(), column.isAutoIncrement(), column.isCaseSensitive(), column.isCurrency(),
                column.isNullable(), column.isSearchable(), column.isSigned(), column.isReadOnly(), null, null, null);
        copy.description = column.description;
        copy.key = column.key;
        copy.supportBinding = column.supportBinding;
        copy.filterable = column.filterable;
        copy.getProperties().putAll(column.getProperties());
        for (java.util.Map.Entry<?, ?> entry : properties.entrySet()) {
            copy.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return copy;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isKeyColumn() {
        return key;
    }

    /** Whether a value for this column may be bound (written) by INSERT or UPDATE. */
    public boolean isSupportBinding() {
        return supportBinding;
    }

    /** Whether filters on the column may go to the server; unset means so when it has operators. */
    public boolean isFilterable() {
        if (filterable != null) {
            return filterable.booleanValue();
        }
        return !PlatformUtil.isEmpty(getProperty("other:supportedoperators"));
    }

    /** The column's position in its table (its "Ordinal" attribute), -1 when not known. */
    public int getOrdinal() {
        return CoreUtil.parseInt(getProperty("Ordinal"), -1);
    }

    public boolean isRequired() {
        return PlatformUtil.parseBooleanOr(getProperty("IsRequired"), false);
    }

    public String getAttribute(String name) {
        return getProperty(name);
    }

    public String getOption(String name) {
        return getProperty(name);
    }

    public String getExtendedProperty(String name) {
        return getProperty(name);
    }

    /** The column's attribute table itself. */
    public Hashtable<String, String> getExtendedProperties() {
        return getProperties();
    }

    /** The java.sql.Types code. */
    public int getType() {
        return getSqlType();
    }

    public String getCatalog() {
        return getCatalogName();
    }

    public String getSchema() {
        return getSchemaName();
    }

    public String getTable() {
        return getTableName();
    }

    /**
     * Builds a column from its name, data type ("string", "integer", "decimal", "boolean", "date",
     * "datetime", ...; unknown names are strings), flags and attribute table.
     */
    /** The column's key in a parsed row (DataRecord): its name. */
    public String getPath() {
        return getName();
    }

    public static class Builder {
        private String name;
        private String dataType = "string";
        private String description;
        private String catalog = "";
        private String schema = "";
        private String table = "";
        private boolean supportBinding;
        private boolean key;
        private boolean readOnly;
        private boolean nullable = true;
        private int size;
        private Boolean filterable;
        private Hashtable<?, ?> extendedProperties;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder catalog(String catalog) {
            this.catalog = catalog;
            return this;
        }

        public Builder schema(String schema) {
            this.schema = schema;
            return this;
        }

        public Builder table(String table) {
            this.table = table;
            return this;
        }

        /**
         * A column that shows a bound value (a display name beside the id that is written) is not
         * written itself, so it is read-only.
         */
        public Builder supportBinding(boolean supportBinding) {
            this.supportBinding = supportBinding;
            return this;
        }

        public Builder key(boolean key) {
            this.key = key;
            return this;
        }

        public Builder readOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public Builder nullable(boolean nullable) {
            this.nullable = nullable;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder filterable(Boolean filterable) {
            this.filterable = filterable;
            return this;
        }

        /** The attributes; entries with a null name or value are left out. */
        public Builder extendedProperties(Hashtable<?, ?> extendedProperties) {
            this.extendedProperties = extendedProperties;
            return this;
        }

        public ColumnInfo build() {
            int sqlType = SqlTypes.toTypeCode(dataType);
            int length = size > 0 ? size : defaultSize(sqlType);
            ColumnInfo column = new ColumnInfo(null, catalog, schema, table, table, name, name, sqlType, 0, length, length, sqlType == Types.DECIMAL ? 6 : 0,
                    false, false, false, nullable && !key, true, isSigned(sqlType), readOnly || supportBinding, null, description, null);
            column.description = description;
            column.key = key;
            column.supportBinding = supportBinding;
            column.filterable = filterable;
            if (extendedProperties != null) {
                for (java.util.Map.Entry<?, ?> entry : extendedProperties.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        column.setProperty(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }
            return column;
        }

        private static int defaultSize(int sqlType) {
            switch (sqlType) {
                case Types.INTEGER: return 10;
                case Types.BIGINT: return 19;
                case Types.DECIMAL: return 38;
                case Types.DOUBLE: case Types.FLOAT: return 15;
                case Types.BOOLEAN: return 1;
                case Types.DATE: return 10;
                case Types.TIMESTAMP: return 23;
                case Types.TIME: return 8;
                default: return 2000;
            }
        }

        private static boolean isSigned(int sqlType) {
            return sqlType == Types.INTEGER || sqlType == Types.BIGINT || sqlType == Types.DECIMAL || sqlType == Types.DOUBLE || sqlType == Types.FLOAT || sqlType == Types.SMALLINT || sqlType == Types.TINYINT;
        }
    }
}

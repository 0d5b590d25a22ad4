/*
 * Holds an immutable description of one result column: its source, names, type code, sizes and
 * flags. Only the name, label, type code and length can be read back. ProcedureExecutor uses the
 * label, type code and length to build the columns of an empty result.
 */
package EvdaRen;

/**
 * A result column of a table-valued function: where it comes from, its names and its type.
 */
public class ColumnDescriptor {
    private final int ordinal;
    private final String catalog;
    private final String schema;
    private final String table;
    private final String tableAlias;
    private final String name;
    private final String alias;
    /**
     * The type code ProcedureExecutor passes unchanged into the engine's column info.
     */
    private final int jdbcType;
    private final int subType;
    private final int precision;
    private final int length;
    private final int scale;
    private final boolean autoIncrement;
    private final boolean caseSensitive;
    private final boolean currency;
    private final boolean nullable;
    private final boolean searchable;
    private final boolean signed;
    private final boolean readOnly;
    private final Object typeName;
    private final Object defaultValue;
    private final Object remarks;

    /**
     * Stores every argument as given, with no checks, so any of the strings may be null.
     */
    public ColumnDescriptor(int ordinal, String catalog, String schema, String table, String tableAlias, String name,
                            String alias, int jdbcType, int subType, int precision, int length, int scale,
                            boolean autoIncrement, boolean caseSensitive, boolean currency, boolean nullable,
                            boolean searchable, boolean signed, boolean readOnly, Object typeName,
                            Object defaultValue, Object remarks) {
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.tableAlias = tableAlias;
        this.name = name;
        this.alias = alias;
        this.jdbcType = jdbcType;
        this.subType = subType;
        this.precision = precision;
        this.length = length;
        this.scale = scale;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.currency = currency;
        this.nullable = nullable;
        this.searchable = searchable;
        this.signed = signed;
        this.readOnly = readOnly;
        this.typeName = typeName;
        this.defaultValue = defaultValue;
        this.remarks = remarks;
    }

    public String getName() {
        return name;
    }

    /** The column's label: its alias, or its name. */
    public String getLabel() {
        // Only a null alias falls back to the name. An empty alias is kept, so the label can be
        // empty.
        return alias != null ? alias : name;
    }

    public int getJdbcType() {
        return jdbcType;
    }

    /**
     * ProcedureExecutor passes this length to the engine as the column's size.
     */
    public int getLength() {
        return length;
    }
}

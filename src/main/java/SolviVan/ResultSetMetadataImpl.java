/*
 * Answers JDBC-style result-set metadata questions for an array of ColumnInfo, mapping 1-based
 * column numbers to index column - 1. Connection properties read once in the constructor decide
 * whether labels replace names, whether negative scales are reported and how type names are
 * mapped. Display sizes are computed up front for all columns, and type names on first request. A
 * null column array gives a column count of 0.
 */
package SolviVan;

import java.sql.SQLException;
import java.sql.Types;

public class ResultSetMetadataImpl {
    public static final int METADATA_CALL_INFO = 5;

    /**
     * These hold the same values as the nullability constants of java.sql.ResultSetMetaData.
     */
    public static final int columnNoNulls = 0;
    public static final int columnNullable = 1;
    public static final int columnNullableUnknown = 2;

    private ConnectionSession connection;
    private ColumnInfo[] columns;
    private ConnectionSettings settings;
    /**
     * Per-column display sizes, filled once by the constructor; null when there are no columns.
     */
    private int[] displaySizes;
    private boolean useLabelAsName;
    private boolean supportsNegativeScale;
    /**
     * Lazy cache for getColumnTypeName; an entry stays null until that column is first asked for.
     */
    private String[] typeNames;
    private boolean caseSensitive;
    private TypeMapper typeMapper;

    public ResultSetMetadataImpl(ConnectionSession connection, ColumnInfo[] columns, ConnectionSettings settings) {
        this.connection = connection;
        this.columns = columns;
        // Must run after connection is assigned, because computeDisplaySizes asks the connection's
        // driver for the sizer.
        displaySizes = computeDisplaySizes(this.columns);
        this.settings = settings;
        useLabelAsName = this.connection.getProperties().getBoolean("UseColumnLabelAsColumnName", false);
        supportsNegativeScale = this.connection.getProperties().isEnabled(SettingKey.SupportsNegativePrecisionScale, false);
        typeMapper = this.connection.getProperties().getTypeMapper();
        caseSensitive = this.connection.getProperties().getCapabilities().caseSensitive;

        if (this.columns != null) {
            this.typeNames = new String[columns.length];
        }
    }

    public int getColumnCount() throws SQLException {
        return (columns != null) ? columns.length : 0;
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return columns[column - 1].isAutoIncrement();
    }

    /**
     * Gives the same answer for every column, taken from the connection's capabilities.
     */
    public boolean isCaseSensitive(int column) throws SQLException {
        return caseSensitive;
    }

    public boolean isSearchable(int column) throws SQLException {
        return false;
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    /**
     * Never reports columnNullableUnknown; each column is either nullable or not.
     */
    public int isNullable(int column) throws SQLException {
        return columns[column - 1].isNullable() ? columnNullable : columnNoNulls;
    }

    public boolean isSigned(int column) throws SQLException {
        String tmp = null;
        ColumnInfo ci = columns[column - 1];

        // An IsUnsigned property overrides the type: the column is signed only when the property
        // reads "false" in any letter case, so "FALSE" gives true and "yes" gives false. Without
        // the property, only the listed numeric types count as signed.
        if ((tmp = ci.getProperty("IsUnsigned")) != null) {
            return PlatformUtil.equalsIgnoreCase("false", tmp);
        }
        switch (ci.getSqlType()) {
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return displaySizes[column - 1];
    }

    public String getColumnLabel(int column) throws SQLException {
        String label = columns[column - 1].getLabel();
        if (!PlatformUtil.isNullOrEmpty(label)) {
            return label;
        }

        // If the label is empty.. then return the name.
        return columns[column - 1].getName();
    }

    /**
     * With UseColumnLabelAsColumnName set, the label, or the name when there is no label, is
     * reported as the name.
     */
    public String getColumnName(int column) throws SQLException {
        if (useLabelAsName) {
            return getColumnLabel(column);
        }
        return columns[column - 1].getName();
    }

    public String getSchemaName(int column) throws SQLException {
        return columns[column - 1].getSchemaName();
    }

    /**
     * A negative precision is reported as 0 for every type. Otherwise numeric types report the
     * numeric precision, and INTEGER first uses an integerprecision connection property when it is
     * not -1. All other types report the raw precision.
     */
    public int getPrecision(int column) throws SQLException {
        int type = getColumnType(column);
        int precision = columns[column - 1].getPrecision();

        if (precision > -1) {
            switch (type) {
                case Types.BIGINT:
                case Types.DECIMAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.NUMERIC:
                case Types.TINYINT:
                case Types.SMALLINT:
                    return columns[column - 1].getNumericPrecision();

                case Types.INTEGER:

                    int precisionVal = connection.getProperties().getInt("integerprecision", -1);
                    if (-1 != precisionVal) {
                        return precisionVal;
                    }

                    return columns[column - 1].getNumericPrecision();

                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.BINARY:
                case Types.VARCHAR:
                case Types.BOOLEAN:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                case Types.OTHER:
                case Types.JAVA_OBJECT:
                case Types.BLOB:
                case 66647:
                default:
                    return precision;
            }
        }
        else {
            return 0;
        }
    }

    public int getScale(int column) throws SQLException {
        int scale = columns[column - 1].getScale();
        // Negative scales pass through only when SupportsNegativePrecisionScale is enabled;
        // otherwise, for example, -2 becomes 0.
        if (supportsNegativeScale) {
            return scale;
        }
        return (scale > -1) ? scale : 0;
    }

    public String getTableName(int column) throws SQLException {
        // When labels are used as names, the table name is reported as an empty string.
        if (useLabelAsName) {
            return "";
        }
        return columns[column - 1].getTableName();
    }

    public String getCatalogName(int column) throws SQLException {
        return columns[column - 1].getCatalogName();
    }

    public String getColumnClassName(int column) throws SQLException {
        return SqlTypes.getClassName(getColumnType(column));
    }

    public int getColumnType(int column) throws SQLException {
        return columns[column - 1].getSqlType();
    }

    public String getColumnTypeName(int column) throws SQLException {
        // The first call for a column computes the name through TypeNames and the connection's
        // type mapper. A failure surfaces as an SQLException and leaves the entry null, so a later
        // call tries again.
        if (typeNames[column - 1] == null) {
            ColumnInfo tmp = columns[column - 1];
            String tn = null;

            try {
                tn = TypeNames.getTypeName(tmp, typeMapper);
            }
            catch (QueryException e) {
                throw JiraHelper.toSQLException(e);
            }

            typeNames[column - 1] = tn;
        }
        return typeNames[column - 1];
    }

    public boolean isReadOnly(int column) throws SQLException {
        return columns[column - 1].isReadOnly();
    }

    public boolean isWritable(int column) throws SQLException {
        // isSearchable returns false, so this is false for every column.
        return isSearchable(column);
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return false;
    }

    /**
     * Unwraps only to a type this object already is; any other interface throws.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isAssignableFrom(this.getClass())) {
            return iface.cast(this);
        }
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    String getColumnProperty(int column, String propName) {
        return columns[column - 1].getProperty(propName);
    }

    /**
     * Returns null for a null array, so the other accessors see no columns.
     */
    private int[] computeDisplaySizes(final ColumnInfo[] ci) {
        if (ci == null)
            return null;

        int sz = ci.length;
        int dispSizes[] = new int[sz];

        final DisplaySizer sizer = connection.driver.getDisplaySizer();
        for (int i = 0; i < sz; i++) {
            final ColumnInfo colinfo = ci[i];
            // A column counts as a reference when it is flagged as one or when it has a non-empty
            // References property.
            int dispsize = sizer.getDisplaySize(colinfo.getSqlType(), colinfo.getPrecision(), colinfo.getScale(),
                    colinfo.getByteLength(),
                    colinfo.isReference() || !PlatformUtil.isNullOrEmpty(colinfo.getProperty("References")));
            dispSizes[i] = dispsize;
        }

        return (dispSizes);
    }

}

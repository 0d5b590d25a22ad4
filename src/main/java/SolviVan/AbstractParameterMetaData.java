package SolviVan;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

/**
 * This class provides a mechanism for describing the parameters present in a
 * PreparedStatement.
 *
 */
public abstract class AbstractParameterMetaData implements ParameterMetaData
{
    private boolean closed = false; // not used
    private ParameterSource metadataSource;
    private List<Parameter> parameterList;

    /**
     * Create an object that exposes meta data for a preparedstatements command
     * @param parameterList The list of parameters supplied to the meta data
     * @param metadataSource The meta data source for validation and type retrieval
     */
    public AbstractParameterMetaData(List<Parameter> parameterList, ParameterSource
            metadataSource)
    {
        this.parameterList = parameterList;
        this.metadataSource = metadataSource;
    }

    //================================================================
    // Methods implementing java.sql.ParameterMetaData interface
    //================================================================

    /**
     * Determine how many parameters are supplied for this PreparedStatement.
     *
     */
    public int getParameterCount() throws SQLException
    {
        // A null list counts as zero parameters, so every index then fails checkIndex.
        if (parameterList != null) return parameterList.size();
        return 0;
    }

    /**
     * Identify a parameter's class name as a String.
     * <p>This will be a Java wrapper for a built in type, and will be a
     * legal argument for the className argument of <code>registerOutParameter</code>
     * should the parameter ever be declared an output parameter.
     *
     */
    public String getParameterClassName(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        ColumnInfo info = findParameterMeta(index);
        if (info != null)
        {
            // retrieve the type name..
            return SqlTypes.getClassName(info.getSqlType());
        }
        // Without metadata this falls back to type 12, the same default used by getParameterType
        // and getParameterTypeName.
        return SqlTypes.getClassName(12);
    } // func:getParameterClassName

    /**
     * Determine the mode of the parameter
     * @param index The 1 based index of the parameter to retrieve the mode for.
     * @return Returns the parameter mode.
     */
    public int getParameterMode(int index) throws SQLException
    {
        // Every parameter reports mode 1, and the index is not checked.
        return 1;
    } // func:getParameterMode

    /**
     * Identify a parameter's JDBC SQL Type.
     *
     */
    public int getParameterType(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        ColumnInfo info = findParameterMeta(index);
        if (info != null) return info.getSqlType();
        return 12;
    }

    /**
     * Return a parameter's database-specific type name.
     *
     */
    public String getParameterTypeName(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        int type = 12;
        ColumnInfo info = findParameterMeta(index);
        if (info != null) type = info.getSqlType();

        // retrieve the type name..
        try
        {
            return TypeNames.getTypeName(type);
        }
        catch (Exception ex)
        {
            // Failures from the type-name lookup are rethrown as SQLException to match the
            // JDBC-style signature.
            throw JiraHelper.toSqlException(ex);
        } // try
    }

    /**
     * Return a parameter's precision.
     *
     */
    public int getPrecision(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        ColumnInfo info = findParameterMeta(index);
        if (info != null)
        {
            // retrieve the precision of the column
            return info.getPrecision();
        }
        // Precision and scale are both 0 when no metadata exists.
        return 0;
    }

    /**
     * Return a parameter's scale.
     *
     */
    public int getScale(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        ColumnInfo info = findParameterMeta(index);
        if (info != null)
        {
            // retrieve the scale of the column
            return info.getScale();
        }
        return 0;
    }

    /**
     * Check if parameter allows NULL values.
     *
     */
    public int isNullable(int index) throws SQLException
    {
        // get the meta data for the column (if any)
        ColumnInfo info = findParameterMeta(index);
        if (info != null)
        {
            // determine the nullability of the column
            return (info.isNullable()) ? ParameterMetaData.parameterNullable
                    : ParameterMetaData.parameterNoNulls;
        }
        // Nullability is reported as unknown when no metadata exists.
        return ParameterMetaData.parameterNullableUnknown;
    }

    /**
     * Check if values for the parameter can be signed numbers
     *
     */
    public boolean isSigned(int index) throws SQLException
    {
        // Always false, for every parameter, and the index is not checked.
        return false;
    }

    //---------------------------------------------------------------------
    // Part of the JDBC 4.0 API
    //---------------------------------------------------------------------

    /**
     * Returns true if this either implements the interface argument or is directly or indirectly a wrapper for an object that does.
     * Returns false otherwise.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Only this object itself is checked, because there is no wrapped delegate.
        return iface.isInstance(this);
    }

    /**
     * Returns an object that implements the given interface to allow access to non-standard methods,
     * or standard methods not exposed by the proxy.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwrapping succeeds only to a type this object already is; any other type throws
        // SQLException.
        if (iface.isAssignableFrom(getClass()))
        {
            return iface.cast(this);
        }
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    //----------------------------------------------------------------------
    // Our own stuff
    //----------------------------------------------------------------------

    /**
     * Ensure this parameter metadata is for a valid client index
     * @param index The 1 based index of the parameter to retrieve meta-data for.
     */
    void checkIndex(int index) throws SQLException
    {
        // get the parameter count and check within range
        int count = getParameterCount();
        // Indexes are 1-based, so the valid range is 1 to count; with 3 parameters, only 1, 2 and
        // 3 are accepted.
        if (index < 1 || index > count)
        {
            throw JiraHelper.createSqlException(MessageFormat.format(
                    "Index [{0}] in the parameter metadata is out of range.", index));
        }
    }

    /**
     * Retrieve parameter meta data for a parameter index
     * @param index The 1 based index of the parameter to retrieve meta-data for.
     * @return Returns ColumnInfo if found; else null.
     */
    private ColumnInfo findParameterMeta(int index) throws SQLException
    {
        // is the index valid?
        checkIndex(index);

        // ensure data exists
        if (parameterList != null && metadataSource != null)
        {
            // Converts the 1-based index to a list position. Metadata is looked up by parameter
            // name, and a name missing from the source yields null rather than an error.
            String parameterName = parameterList.get(index - 1).getName();
            if (metadataSource.hasColumn(parameterName))
            {
                try
                {
                    // Exceptions from getColumn are rethrown as SQLException.
                    return metadataSource.getColumn(parameterName);
                }
                catch (Exception ex)
                {
                    throw JiraHelper.toSqlException(ex);
                }
            }
        }
        return null;
    }
}

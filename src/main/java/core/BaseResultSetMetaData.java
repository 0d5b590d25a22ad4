/*
 * Implements JDBC result-set metadata by converting the caller's columns to the engine's column
 * class once, during construction. Every per-column answer then comes from a single
 * ResultSetMetadataImpl built from the connection's session and properties. Construction fails
 * unless the session has a driver, and in that case no delegate is created. The unwrap and
 * isWrapperFor methods check this object first and only then the delegate.
 */
package core;

import EvdaRen.SelectQuery;
import SolviVan.ConnectionSession;
import SolviVan.ResultSetMetadataImpl;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * ResultSetMetaData over a result's columns. Every answer comes from SolviVan.ResultSetMetadataImpl,
 * read with the connection's settings; column indexes are 1-based and, as there, not range-checked.
 */
public class BaseResultSetMetaData implements ResultSetMetaData {
    /**
     * Built once in the constructor over the converted column array, so the set of columns
     * described is fixed for this object's life.
     */
    private final ResultSetMetadataImpl impl;

    /** The statement whose result is described; null when it is not known. */
    protected final SelectQuery query;

    public BaseResultSetMetaData(BaseConnection connection, ColumnInfo[] columns, SelectQuery query) throws SQLException {
        ConnectionSession session = connection.getSession();
        this.query = query;
        // The display widths come from the driver that opened the connection.
        if (session.driver == null) {
            throw new SQLException("The connection has no driver attached, so its result metadata cannot be read.");
        }
        // When columns is null, toEngineColumns returns null and that null is passed on to the
        // delegate unchanged.
        this.impl = new ResultSetMetadataImpl(session, toEngineColumns(columns), session.getProperties());
    }

    /**
     * The columns as the engine's class; a column of another ColumnInfo class is copied with the
     * properties the metadata reads (References, IsUnsigned).
     */
    private static SolviVan.ColumnInfo[] toEngineColumns(ColumnInfo[] columns) {
        // A null array gives null, not an empty array. An empty array gives an empty array, so the
        // result is always the same length as the input.
        if (columns == null) {
            return null;
        }
        SolviVan.ColumnInfo[] result = new SolviVan.ColumnInfo[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ColumnInfo c = columns[i];
            // A column that is already the engine's class is shared, not copied, so later changes
            // to it show up in this metadata. A null element fails this test and throws
            // NullPointerException at the first getter below.
            if (c instanceof SolviVan.ColumnInfo) {
                result[i] = (SolviVan.ColumnInfo)c;
                continue;
            }
            // The copy is built only from the getters shown here. Only the References property is
            // carried through the constructor, and the last two arguments are null.
            result[i] = new SolviVan.ColumnInfo(c.getOwner(), c.getCatalogName(), c.getSchemaName(), c.getTableName(), c.getTableAlias(),
                    c.getName(), c.getLabel(), c.getSqlType(), c.getSubType(), c.getByteLength(), c.getPrecision(), c.getScale(), c.isAutoIncrement(),
                    c.isCaseSensitive(), c.isCurrency(), c.isNullable(), c.isSearchable(), c.isSigned(), c.isReadOnly(), c.getProperty("References"), null, null);
            // IsUnsigned is set only when the source has it, so a copy of a column without it
            // stays without it instead of holding a null value.
            if (c.getProperty("IsUnsigned") != null) {
                result[i].setProperty("IsUnsigned", c.getProperty("IsUnsigned"));
            }
        }
        return result;
    }

    @Override
    public int getColumnCount() throws SQLException {
        // Counts the converted array, so a null column array leaves the answer to the delegate.
        return impl.getColumnCount();
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        return impl.isAutoIncrement(column);
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        return impl.isCaseSensitive(column);
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        return impl.isSearchable(column);
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        return impl.isCurrency(column);
    }

    @Override
    public int isNullable(int column) throws SQLException {
        return impl.isNullable(column);
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        return impl.isSigned(column);
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        return impl.getColumnDisplaySize(column);
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        return impl.getColumnLabel(column);
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return impl.getColumnName(column);
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        return impl.getSchemaName(column);
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return impl.getPrecision(column);
    }

    @Override
    public int getScale(int column) throws SQLException {
        return impl.getScale(column);
    }

    @Override
    public String getTableName(int column) throws SQLException {
        return impl.getTableName(column);
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        return impl.getCatalogName(column);
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return impl.getColumnType(column);
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        return impl.getColumnTypeName(column);
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        // The read-only, writable and definitely-writable answers are each asked of the delegate
        // separately; none is derived from another here.
        return impl.isReadOnly(column);
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        return impl.isWritable(column);
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        return impl.isDefinitelyWritable(column);
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        return impl.getColumnClassName(column);
    }

    /**
     * This object, or the ResultSetMetadataImpl behind it.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Checking this object first means a request for ResultSetMetaData or for this class
        // returns the wrapper itself. Only other types reach the delegate.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return impl.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Uses the same order as unwrap, so it is true exactly for the types unwrap can satisfy
        // through either this object or the delegate.
        return iface.isInstance(this) || impl.isWrapperFor(iface);
    }
}

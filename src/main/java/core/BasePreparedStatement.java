/*
 * Holds a statement's text and a list of its parameters, filled once from
 * SqlEngine.parameterNames, and runs that text with whatever values have been bound. Every setter
 * reaches the parameter through bind or parameter, which check that the statement is open and that
 * the 1-based index is in range. Setters widen byte, short and float values and read streams,
 * readers and LOBs fully into byte arrays or strings at bind time. Execution asks text() for the
 * SQL, which a subclass may override, and hands run only the parameters assigned so far. Refs,
 * arrays, row ids, Unicode streams and batches are refused.
 */
package core;

import SolviVan.Parameter;
import SolviVan.SqlEngine;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A statement prepared once and run with bound parameters. Index i binds the i-th distinct
 * parameter of the text: "?" parameters count in order, and each "@name" counts once where it
 * first appears.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement {
    /**
     * The text the parameters were parsed from; text() returns it unless a subclass overrides that
     * method.
     */
    protected final String sql;
    /**
     * One entry per distinct parameter in index order; values are set and cleared in place, so the
     * list keeps its size unless a subclass appends to it.
     */
    protected final List<Parameter> parameters = new ArrayList<Parameter>();

    public BasePreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        super(connection, 3, resultSetType, resultSetConcurrency, resultSetHoldability);
        this.sql = sql;
        // Any failure while finding parameter names is wrapped by JdbcUtil.toSQLException, so the
        // constructor throws only SQLException.
        try {
            for (String name : SqlEngine.parameterNames(sql)) {
                parameters.add(SqlEngine.unboundParameter(name));
            }
        } catch (Exception e) {
            throw SolviVan.JdbcUtil.toSQLException(e);
        }
    }

    /**
     * Every bind passes through here, so binding on a closed statement fails before any value
     * changes.
     */
    protected Parameter parameter(int index) throws SQLException {
        checkOpen();
        // Indexes are 1-based; with two parameters, index 0 or 3 fails with 'out of range (1 to
        // 2)'.
        if (index < 1 || index > parameters.size()) {
            throw new SQLException("Parameter index " + index + " is out of range (1 to " + parameters.size() + ").");
        }
        return parameters.get(index - 1);
    }

    /**
     * A fresh list at each call, in parameter order, holding only parameters with a value;
     * unassigned ones are not passed to run.
     */
    protected List<Parameter> assigned() {
        List<Parameter> bound = new ArrayList<Parameter>();
        for (Parameter parameter : parameters) {
            if (parameter.isAssigned()) {
                bound.add(parameter);
            }
        }
        return bound;
    }

    protected void bind(int index, Object value, int type) throws SQLException {
        // A null value is always typed Types.NULL, whatever type the caller gave.
        parameter(index).setValue(value, value == null ? Types.NULL : type);
    }

    /**
     * The text the statement runs (the prepared text; a callable statement may make it from its
     * bound parameters).
     */
    protected String text() {
        return sql;
    }

    @Override
    public ResultSet executeQuery() throws SQLException {
        // run's boolean is what execute returns; when it is false there is no result set to hand
        // back, so this throws.
        if (!run(text(), assigned())) {
            throw new SQLException("The statement did not return a result set.");
        }
        return getResultSet();
    }

    @Override
    public int executeUpdate() throws SQLException {
        run(text(), assigned());
        // A -1 update count, which JDBC uses when the result is a result set, is reported as 0.
        return Math.max(getUpdateCount(), 0);
    }

    @Override
    public boolean execute() throws SQLException {
        return run(text(), assigned());
    }

    @Override
    public void clearParameters() throws SQLException {
        // Values are cleared but the parameters stay, so indexes remain valid for the next
        // binding.
        for (Parameter parameter : parameters) {
            parameter.clear();
        }
    }

    /** The statement's parameters as AbstractParameterMetaData describes them: VARCHAR and input mode, with no column to type them by. */
    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        checkOpen();
        return new SolviVan.AbstractParameterMetaData(parameters, null) {
        };
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Describes the current result set, so it is null before the statement has run or when the
        // last run gave none.
        ResultSet rows = getResultSet();
        return rows == null ? null : rows.getMetaData();
    }

    @Override public void setNull(int i, int sqlType) throws SQLException { bind(i, null, sqlType); }
    @Override public void setNull(int i, int sqlType, String typeName) throws SQLException { bind(i, null, sqlType); }
    @Override public void setBoolean(int i, boolean x) throws SQLException { bind(i, x, Types.BOOLEAN); }
    /**
     * Byte, short and float are widened to int and double before binding while the SQL type still
     * names the narrow type; setObject widens the same way.
     */
    @Override public void setByte(int i, byte x) throws SQLException { bind(i, (int)x, Types.TINYINT); }
    @Override public void setShort(int i, short x) throws SQLException { bind(i, (int)x, Types.SMALLINT); }
    @Override public void setInt(int i, int x) throws SQLException { bind(i, x, Types.INTEGER); }
    @Override public void setLong(int i, long x) throws SQLException { bind(i, x, Types.BIGINT); }
    @Override public void setFloat(int i, float x) throws SQLException { bind(i, (double)x, Types.DOUBLE); }
    @Override public void setDouble(int i, double x) throws SQLException { bind(i, x, Types.DOUBLE); }
    @Override public void setBigDecimal(int i, BigDecimal x) throws SQLException { bind(i, x, Types.DECIMAL); }
    @Override public void setString(int i, String x) throws SQLException { bind(i, x, Types.VARCHAR); }
    @Override public void setNString(int i, String x) throws SQLException { bind(i, x, Types.VARCHAR); }
    @Override public void setBytes(int i, byte[] x) throws SQLException { bind(i, x, Types.VARBINARY); }
    @Override public void setDate(int i, Date x) throws SQLException { bind(i, x, Types.DATE); }
    @Override public void setTime(int i, Time x) throws SQLException { bind(i, x, Types.TIME); }
    @Override public void setTimestamp(int i, Timestamp x) throws SQLException { bind(i, x, Types.TIMESTAMP); }
    /**
     * The Calendar is not used.
     */
    @Override public void setDate(int i, Date x, Calendar cal) throws SQLException { bind(i, x, Types.DATE); }
    @Override public void setTime(int i, Time x, Calendar cal) throws SQLException { bind(i, x, Types.TIME); }
    @Override public void setTimestamp(int i, Timestamp x, Calendar cal) throws SQLException { bind(i, x, Types.TIMESTAMP); }

    @Override
    public void setObject(int i, Object x) throws SQLException {
        // Widens Float to double and Short or Byte to int like the typed setters; the SQL type
        // comes from QueryRunner.typeOf on the original object, e.g. a Short 5 binds as the int 5
        // with whatever type typeOf gives for a Short.
        bind(i, x instanceof Float ? (Object)((Float)x).doubleValue() : x instanceof Short || x instanceof Byte ? (Object)((Number)x).intValue() : x,
                SolviVan.QueryRunner.typeOf(x));
    }

    /**
     * Target type and scale are ignored.
     */
    @Override public void setObject(int i, Object x, int targetSqlType) throws SQLException { setObject(i, x); }
    @Override public void setObject(int i, Object x, int targetSqlType, int scale) throws SQLException { setObject(i, x); }

    @Override
    public void setBinaryStream(int i, InputStream x) throws SQLException {
        try {
            // readAllBytes reads to the end of the stream, so the whole content is held in memory;
            // a read failure becomes an SQLException with the same message and cause.
            bind(i, x == null ? null : x.readAllBytes(), Types.VARBINARY);
        } catch (java.io.IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public void setCharacterStream(int i, Reader reader) throws SQLException {
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            // Reads 4096 chars at a time until read returns -1 or 0; a null reader skips the loop
            // and binds null.
            for (int n; reader != null && (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            bind(i, reader == null ? null : text.toString(), Types.VARCHAR);
        } catch (java.io.IOException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override public void setBinaryStream(int i, InputStream x, int length) throws SQLException { setBinaryStream(i, x); }
    @Override public void setBinaryStream(int i, InputStream x, long length) throws SQLException { setBinaryStream(i, x); }
    /**
     * Reads the bytes as a binary bind first, then replaces the value with those bytes decoded as
     * US-ASCII and typed VARCHAR.
     */
    @Override public void setAsciiStream(int i, InputStream x) throws SQLException { setBinaryStream(i, x); parameter(i).setValue(parameter(i).getValue() == null ? null : new String((byte[])parameter(i).getValue(), java.nio.charset.StandardCharsets.US_ASCII), Types.VARCHAR); }
    @Override public void setAsciiStream(int i, InputStream x, int length) throws SQLException { setAsciiStream(i, x); }
    @Override public void setAsciiStream(int i, InputStream x, long length) throws SQLException { setAsciiStream(i, x); }
    @Override public void setUnicodeStream(int i, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("setUnicodeStream"); }
    @Override public void setCharacterStream(int i, Reader reader, int length) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setCharacterStream(int i, Reader reader, long length) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setNCharacterStream(int i, Reader value) throws SQLException { setCharacterStream(i, value); }
    @Override public void setNCharacterStream(int i, Reader value, long length) throws SQLException { setCharacterStream(i, value); }
    @Override public void setClob(int i, Reader reader) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setClob(int i, Reader reader, long length) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setNClob(int i, Reader reader) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setNClob(int i, Reader reader, long length) throws SQLException { setCharacterStream(i, reader); }
    @Override public void setBlob(int i, InputStream x) throws SQLException { setBinaryStream(i, x); }
    @Override public void setBlob(int i, InputStream x, long length) throws SQLException { setBinaryStream(i, x); }
    /**
     * Takes the whole Clob from position 1, LOB positions in JDBC being 1-based; setBlob below
     * does the same for bytes.
     */
    @Override public void setClob(int i, Clob x) throws SQLException { bind(i, x == null ? null : x.getSubString(1, (int)x.length()), Types.VARCHAR); }
    @Override public void setNClob(int i, NClob x) throws SQLException { setClob(i, x); }
    @Override public void setBlob(int i, Blob x) throws SQLException { bind(i, x == null ? null : x.getBytes(1, (int)x.length()), Types.VARBINARY); }
    @Override public void setRef(int i, Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("setRef"); }
    @Override public void setArray(int i, Array x) throws SQLException { throw new SQLFeatureNotSupportedException("setArray"); }
    @Override public void setURL(int i, URL x) throws SQLException { bind(i, x == null ? null : x.toString(), Types.VARCHAR); }
    @Override public void setRowId(int i, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId"); }
    @Override public void setSQLXML(int i, SQLXML x) throws SQLException { bind(i, x == null ? null : x.getString(), Types.VARCHAR); }

    /**
     * Batches are not supported; each execution uses only the currently bound values.
     */
    @Override
    public void addBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("addBatch");
    }
}

/*
 * Turns callable-statement text into an EXEC statement and lets parameters be bound by name as
 * well as by index. execText rewrites the JDBC call escape or a bare name before the superclass
 * parses the text for parameters, and the constructor keeps a procedure name only when that parse
 * found no parameters. For such a procedure, index appends a parameter the first time a new name
 * is bound, and text rebuilds the EXEC from the named arguments bound at each execution. The
 * supported by-name setters resolve the name through index and then bind as the superclass does;
 * every getter and registerOutParameter throws SQLFeatureNotSupportedException.
 */
package core;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * A prepared statement that also binds "@name" parameters by name. Procedures return their
 * results as result sets; output parameters are not supported. The text is an EXEC, the JDBC
 * escape "{call name(...)}" / "{? = call name(...)}", or just the procedure's name; a procedure
 * called without arguments in its text takes, by name, the parameters bound by name.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement {
    /**
     * Procedure name used to rebuild the EXEC text from named arguments; null when the text had
     * parameters of its own or its tail after the first space is not a plain name, and null turns
     * off binding of unknown names in index.
     */
    private final String procedure;
    /**
     * Names appended by index, in the order they were first bound; text only emits parameters
     * whose name is in this list.
     */
    private final java.util.List<String> namedArguments = new java.util.ArrayList<String>();

    public BaseCallableStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        // The superclass parses the rewritten text, so '?' and '@name' inside the arguments of a
        // call escape become its parameters; the '?' before '=' in '{? = call ...}' is removed by
        // execText and is never counted.
        super(connection, execText(sql), resultSetType, resultSetConcurrency, resultSetHoldability);
        // Trimmed so that the first space is the one after EXEC, e.g. '{call proc()}' gives 'EXEC
        // proc()'.
        String text = execText(sql).trim();
        // Everything after the first space, e.g. 'proc()'; for text with no space indexOf gives -1
        // and the whole text is kept.
        String name = text.substring(text.indexOf(' ') + 1).trim();
        // An empty argument list is stripped, so 'proc()' becomes 'proc'; 'proc(@a)' keeps its
        // parentheses and then fails the name pattern below.
        name = name.endsWith("()") ? name.substring(0, name.length() - 2).trim() : name;
        // Only a text that produced no parameters and whose tail is one run of word characters,
        // '#', '$', brackets, dots or quote characters names a procedure; e.g. 'SELECT * FROM t'
        // leaves '* FROM t', which has spaces, so procedure stays null.
        procedure = parameters.isEmpty() && name.matches("[\\w#$\\[\\]\\.\"`]+") ? name : null;
    }

    /**
     * The text as an EXEC: "{call name(args)}" and "{? = call name(args)}" become "EXEC name(args)",
     * a bare procedure name "EXEC name"; any other text stays as it is.
     */
    private static String execText(String sql) {
        // Works on a trimmed copy; the untouched sql is what the last line returns when no rewrite
        // applies.
        String text = sql == null ? "" : sql.trim();
        // Only a text wrapped in braces is read as a JDBC escape, and the braces are removed
        // before the keyword is checked.
        if (text.startsWith("{") && text.endsWith("}")) {
            text = text.substring(1, text.length() - 1).trim();
            // For '{? = call p(?)}' the leading '?' and '=' are removed, leaving 'call p(?)', so
            // the return-value marker never becomes a parameter and index 1 is the first argument.
            if (text.startsWith("?")) {
                text = text.substring(1).trim();
                text = text.startsWith("=") ? text.substring(1).trim() : text;
            }
            // The keyword match ignores case, so '{CALL p}' also gives 'EXEC p'; the four letters
            // are cut and the rest trimmed.
            if (text.regionMatches(true, 0, "call", 0, 4)) {
                return "EXEC " + text.substring(4).trim();
            }
            // A braced text without the call keyword loses only its braces and any leading '? ='.
            return text;
        }
        // A single name-like token, e.g. 'dbo.proc', is taken as a bare procedure name; anything
        // else, including an EXEC the caller wrote or 'proc()', is returned as given.
        return text.matches("[\\w#$\\[\\]\\.\"`]+") ? "EXEC " + text : sql;
    }

    /**
     * The index of a named parameter; a leading '@' is ignored. A procedure called without
     * arguments in its text gets the parameter as an argument of that name.
     */
    private int index(String name) throws SQLException {
        // '@a' and 'a' name the same parameter, so callers may pass either form.
        String wanted = name.startsWith("@") ? name.substring(1) : name;
        // Matching ignores case and takes the first parameter with that name, which is where a
        // repeated '@name' first occurs; the result is 1-based like the superclass indexes.
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).getName().equalsIgnoreCase(wanted)) {
                return i + 1;
            }
        }
        // Unknown names are accepted only for a procedure called without arguments; each new name
        // is appended once, since the next lookup of the same name finds it in the loop above.
        if (procedure != null) {
            // Checked before the list grows, so a closed statement is not given a new parameter.
            checkOpen();
            parameters.add(SolviVan.SqlEngine.unboundParameter(wanted));
            namedArguments.add(wanted);
            // The new parameter is last, so its index is the new size; e.g. binding 'a' then 'b'
            // on 'proc' gives indexes 1 and 2.
            return parameters.size();
        }
        // Also reached for every unknown name when the text is not a bare procedure call.
        throw new SQLException("Parameter '" + wanted + "' not found");
    }

    /**
     * With arguments bound by name: "EXEC name @a = @a, ...", for the bound ones.
     */
    @Override
    protected String text() {
        // Statements with their own parameters, or with nothing yet bound by name, run the
        // prepared text unchanged.
        if (procedure == null || namedArguments.isEmpty()) {
            return super.text();
        }
        // The EXEC is rebuilt at each execution, so names bound since the last run change the
        // text.
        StringBuilder text = new StringBuilder("EXEC ").append(procedure);
        String separator = " ";
        // Walks parameters so the order is that of first binding, the same order in which
        // assigned() passes the values; e.g. setInt("a", 1) then setString("@b", "x") on 'proc'
        // gives 'EXEC proc @a = @a, @b = @b'.
        for (SolviVan.Parameter parameter : parameters) {
            // Parameters cleared by clearParameters stay in the list but are left out here, the
            // same way assigned() leaves out their values.
            if (parameter.isAssigned() && namedArguments.contains(parameter.getName())) {
                text.append(separator).append('@').append(parameter.getName()).append(" = @").append(parameter.getName());
                separator = ", ";
            }
        }
        return text.toString();
    }

    /**
     * Output parameters cannot be registered, and every by-index getter below throws in the same
     * way, since results come back only as result sets.
     */
    @Override public void registerOutParameter(int parameter, int value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    @Override public void registerOutParameter(int parameter, int value, int option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    /**
     * Always false, since no output value is ever read.
     */
    @Override public boolean wasNull() throws SQLException { return false; }
    @Override public String getString(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getString"); }
    @Override public boolean getBoolean(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBoolean"); }
    @Override public byte getByte(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getByte"); }
    @Override public short getShort(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getShort"); }
    @Override public int getInt(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getInt"); }
    @Override public long getLong(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getLong"); }
    @Override public float getFloat(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getFloat"); }
    @Override public double getDouble(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDouble"); }
    @Override public BigDecimal getBigDecimal(int parameter, int value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBigDecimal"); }
    @Override public byte[] getBytes(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBytes"); }
    @Override public Date getDate(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDate"); }
    @Override public Time getTime(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTime"); }
    @Override public Timestamp getTimestamp(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTimestamp"); }
    @Override public Object getObject(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
    @Override public BigDecimal getBigDecimal(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBigDecimal"); }
    @Override public Object getObject(int parameter, java.util.Map<String, Class<?>> option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
    @Override public Ref getRef(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getRef"); }
    @Override public Blob getBlob(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBlob"); }
    @Override public Clob getClob(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getClob"); }
    @Override public Array getArray(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getArray"); }
    @Override public Date getDate(int parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDate"); }
    @Override public Time getTime(int parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTime"); }
    @Override public Timestamp getTimestamp(int parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTimestamp"); }
    @Override public void registerOutParameter(int parameter, int value, String option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    @Override public void registerOutParameter(String parameter, int value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    @Override public void registerOutParameter(String parameter, int value, int option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    @Override public void registerOutParameter(String parameter, int value, String option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: registerOutParameter"); }
    @Override public URL getURL(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getURL"); }
    /**
     * The URL is sent as its string form typed VARCHAR; a null URL binds null.
     */
    @Override public void setURL(String parameter, URL value) throws SQLException { bind(index(parameter), (value == null ? null : value.toString()), Types.VARCHAR); }
    /**
     * bind keeps the given SQL type only for non-null values, so this always binds with
     * Types.NULL.
     */
    @Override public void setNull(String parameter, int value) throws SQLException { bind(index(parameter), null, value); }
    @Override public void setBoolean(String parameter, boolean value) throws SQLException { bind(index(parameter), value, Types.BOOLEAN); }
    /**
     * Bytes and shorts are widened to int and floats to double, as the by-index setters do, while
     * the SQL type still names the narrow type.
     */
    @Override public void setByte(String parameter, byte value) throws SQLException { bind(index(parameter), (int)value, Types.TINYINT); }
    @Override public void setShort(String parameter, short value) throws SQLException { bind(index(parameter), (int)value, Types.SMALLINT); }
    @Override public void setInt(String parameter, int value) throws SQLException { bind(index(parameter), value, Types.INTEGER); }
    @Override public void setLong(String parameter, long value) throws SQLException { bind(index(parameter), value, Types.BIGINT); }
    @Override public void setFloat(String parameter, float value) throws SQLException { bind(index(parameter), (double)value, Types.DOUBLE); }
    @Override public void setDouble(String parameter, double value) throws SQLException { bind(index(parameter), value, Types.DOUBLE); }
    @Override public void setBigDecimal(String parameter, BigDecimal value) throws SQLException { bind(index(parameter), value, Types.DECIMAL); }
    @Override public void setString(String parameter, String value) throws SQLException { bind(index(parameter), value, Types.VARCHAR); }
    @Override public void setBytes(String parameter, byte[] value) throws SQLException { bind(index(parameter), value, Types.VARBINARY); }
    @Override public void setDate(String parameter, Date value) throws SQLException { bind(index(parameter), value, Types.DATE); }
    @Override public void setTime(String parameter, Time value) throws SQLException { bind(index(parameter), value, Types.TIME); }
    @Override public void setTimestamp(String parameter, Timestamp value) throws SQLException { bind(index(parameter), value, Types.TIMESTAMP); }
    /**
     * ASCII and character streams given by name are refused although the by-index forms read them;
     * binary streams by name go through the by-index reader.
     */
    @Override public void setAsciiStream(String parameter, InputStream value, int option) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    /**
     * The length is ignored: the superclass reads the whole stream into a byte array.
     */
    @Override public void setBinaryStream(String parameter, InputStream value, int option) throws SQLException { setBinaryStream(index(parameter), value); }
    /**
     * Target SQL type and scale are ignored; the value's own Java type decides how it is bound.
     */
    @Override public void setObject(String parameter, Object value, int option, int extra) throws SQLException { setObject(index(parameter), value); }
    @Override public void setObject(String parameter, Object value, int option) throws SQLException { setObject(index(parameter), value); }
    @Override public void setObject(String parameter, Object value) throws SQLException { setObject(index(parameter), value); }
    @Override public void setCharacterStream(String parameter, Reader value, int option) throws SQLException { throw new SQLFeatureNotSupportedException("setCharacterStream"); }
    /**
     * The Calendar is ignored, so the value binds as the plain date, time or timestamp.
     */
    @Override public void setDate(String parameter, Date value, Calendar option) throws SQLException { bind(index(parameter), value, Types.DATE); }
    @Override public void setTime(String parameter, Time value, Calendar option) throws SQLException { bind(index(parameter), value, Types.TIME); }
    @Override public void setTimestamp(String parameter, Timestamp value, Calendar option) throws SQLException { bind(index(parameter), value, Types.TIMESTAMP); }
    @Override public void setNull(String parameter, int value, String option) throws SQLException { bind(index(parameter), null, value); }
    /**
     * Reads by name are refused like reads by index; none of them looks the name up, so an unknown
     * name still gives SQLFeatureNotSupportedException rather than 'not found'.
     */
    @Override public String getString(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getString"); }
    @Override public boolean getBoolean(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBoolean"); }
    @Override public byte getByte(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getByte"); }
    @Override public short getShort(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getShort"); }
    @Override public int getInt(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getInt"); }
    @Override public long getLong(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getLong"); }
    @Override public float getFloat(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getFloat"); }
    @Override public double getDouble(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDouble"); }
    @Override public byte[] getBytes(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBytes"); }
    @Override public Date getDate(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDate"); }
    @Override public Time getTime(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTime"); }
    @Override public Timestamp getTimestamp(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTimestamp"); }
    @Override public Object getObject(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
    @Override public BigDecimal getBigDecimal(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBigDecimal"); }
    @Override public Object getObject(String parameter, java.util.Map<String, Class<?>> option) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
    @Override public Ref getRef(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getRef"); }
    @Override public Blob getBlob(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getBlob"); }
    @Override public Clob getClob(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getClob"); }
    @Override public Array getArray(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getArray"); }
    @Override public Date getDate(String parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getDate"); }
    @Override public Time getTime(String parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTime"); }
    @Override public Timestamp getTimestamp(String parameter, Calendar value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getTimestamp"); }
    @Override public URL getURL(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getURL"); }
    @Override public RowId getRowId(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getRowId"); }
    @Override public RowId getRowId(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getRowId"); }
    @Override public void setRowId(String parameter, RowId value) throws SQLException { throw new SQLFeatureNotSupportedException("setRowId"); }
    /**
     * National strings bind as ordinary VARCHAR, as setString does.
     */
    @Override public void setNString(String parameter, String value) throws SQLException { bind(index(parameter), value, Types.VARCHAR); }
    @Override public void setNCharacterStream(String parameter, Reader value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    /**
     * LOB and row-id setters by name are refused even though the by-index setClob, setNClob and
     * setBlob accept readers, streams and LOB objects.
     */
    @Override public void setNClob(String parameter, NClob value) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    @Override public void setClob(String parameter, Reader value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    @Override public void setBlob(String parameter, InputStream value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    @Override public void setNClob(String parameter, Reader value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    @Override public NClob getNClob(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNClob"); }
    @Override public NClob getNClob(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNClob"); }
    @Override public void setSQLXML(String parameter, SQLXML value) throws SQLException { throw new SQLFeatureNotSupportedException("setSQLXML"); }
    @Override public SQLXML getSQLXML(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getSQLXML"); }
    @Override public SQLXML getSQLXML(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getSQLXML"); }
    @Override public String getNString(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNString"); }
    @Override public String getNString(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNString"); }
    @Override public Reader getNCharacterStream(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNCharacterStream"); }
    @Override public Reader getNCharacterStream(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getNCharacterStream"); }
    @Override public Reader getCharacterStream(int parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getCharacterStream"); }
    @Override public Reader getCharacterStream(String parameter) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getCharacterStream"); }
    @Override public void setBlob(String parameter, Blob value) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    @Override public void setClob(String parameter, Clob value) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    @Override public void setAsciiStream(String parameter, InputStream value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    /**
     * Long-length and length-free binary stream setters share the full-read path of the by-index
     * setBinaryStream.
     */
    @Override public void setBinaryStream(String parameter, InputStream value, long option) throws SQLException { setBinaryStream(index(parameter), value); }
    @Override public void setCharacterStream(String parameter, Reader value, long option) throws SQLException { throw new SQLFeatureNotSupportedException("setCharacterStream"); }
    @Override public void setAsciiStream(String parameter, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException("setAsciiStream"); }
    @Override public void setBinaryStream(String parameter, InputStream value) throws SQLException { setBinaryStream(index(parameter), value); }
    @Override public void setCharacterStream(String parameter, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setCharacterStream"); }
    @Override public void setNCharacterStream(String parameter, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setNCharacterStream"); }
    @Override public void setClob(String parameter, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setClob"); }
    @Override public void setBlob(String parameter, InputStream value) throws SQLException { throw new SQLFeatureNotSupportedException("setBlob"); }
    @Override public void setNClob(String parameter, Reader value) throws SQLException { throw new SQLFeatureNotSupportedException("setNClob"); }
    /**
     * Typed getObject fails in both its by-index and by-name form like the other reads.
     */
    @Override public <T> T getObject(int parameter, Class<T> value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
    @Override public <T> T getObject(String parameter, Class<T> value) throws SQLException { throw new SQLFeatureNotSupportedException("Output parameters are not supported: getObject"); }
}

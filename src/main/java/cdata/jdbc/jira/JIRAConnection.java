/*
 * Supplies the driver's own Statement, ResultSet and metadata classes to BaseConnection, which is
 * built from the given configuration. Each object it makes gets this connection.
 */
package cdata.jdbc.jira;

import SolviVan.ConnectionConfig;
import EvdaRen.RowSourceInterface;
import EvdaRen.SelectQuery;
import core.BaseConnection;
import core.ColumnInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The driver's Connection over one merged configuration.
 */
public class JIRAConnection extends BaseConnection implements Connection {
    public JIRAConnection(ConnectionConfig config) throws SQLException {
        super(config);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // The open check runs before the statement is built, so no statement is made on a
        // connection that fails it.
        checkOpen();
        return new JIRAStatement(this, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public ResultSet createResultSet(RowSourceInterface rows, boolean procedure) throws SQLException {
        // The procedure flag picks JIRASPResultSet over the plain JIRAResultSet over the same row
        // source.
        return procedure ? new JIRASPResultSet(rows, this) : new JIRAResultSet(rows, this);
    }

    @Override
    public ResultSetMetaData createResultSetMetaData(ColumnInfo[] columns, SelectQuery query) throws SQLException {
        return new JIRAResultSetMetaData(this, columns, query);
    }
}

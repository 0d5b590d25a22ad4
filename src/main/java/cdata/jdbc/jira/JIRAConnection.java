package cdata.jdbc.jira;

import SolviVan.ConnectionConfig;
import core.BaseConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The driver's Connection over one merged configuration.
 */
public class JIRAConnection extends BaseConnection implements Connection {
  public JIRAConnection(ConnectionConfig config) throws SQLException {
    super(config);
  }
}

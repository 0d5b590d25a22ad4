/*
 * Statement that passes the connection and requested result-set settings, plus a fixed extra
 * value, to BaseStatement, then always reports a forward-only type.
 */
package cdata.jdbc.jira;

import core.BaseStatement;
import core.BaseConnection;

import java.sql.SQLException;
import java.sql.Statement;

public class JIRAStatement extends BaseStatement
  implements Statement
{
  /**
   * The requested resultSetType still reaches the superclass, but getResultSetType below does not
   * return it.
   */
  public JIRAStatement(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    super(connection, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
  }

  // Always forward-only (ResultSet.TYPE_FORWARD_ONLY).
  @Override
  public int getResultSetType()
    throws SQLException
  {
    return 1003;
  }
}

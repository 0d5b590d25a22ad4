/*
 * Wraps a row source and connection as a JDBC ResultSet by handing both to BaseResultSet, which
 * does all the work.
 */
package cdata.jdbc.jira;

import core.BaseResultSet;
import EvdaRen.RowSourceInterface;
import core.BaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JIRAResultSet extends BaseResultSet implements ResultSet {
  /**
   * Package-private, so only classes in this package can create one.
   */
  JIRAResultSet(RowSourceInterface rowSource, BaseConnection connection)
    throws SQLException
  {
    super(rowSource, connection);
  }
}

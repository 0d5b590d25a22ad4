/*
 * Result set for stored-procedure output that forwards its row source and connection to
 * BaseProcedureResultSet without adding behaviour.
 */
package cdata.jdbc.jira;

import core.BaseProcedureResultSet;
import EvdaRen.RowSourceInterface;
import core.BaseConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JIRASPResultSet extends BaseProcedureResultSet implements ResultSet
{
  /**
   * Package-private, so only classes in this package can create one.
   */
  JIRASPResultSet(RowSourceInterface rowSource, BaseConnection connection)
    throws SQLException
  {
    super(rowSource, connection);
  }
}

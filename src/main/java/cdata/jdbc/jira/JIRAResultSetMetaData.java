/*
 * Column metadata for query results; the columns and the select query are handed to
 * BaseResultSetMetaData, which answers every metadata call.
 */
package cdata.jdbc.jira;

import core.BaseResultSetMetaData;
import EvdaRen.SelectQuery;
import core.BaseConnection;
import core.ColumnInfo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class JIRAResultSetMetaData extends BaseResultSetMetaData implements ResultSetMetaData
{
  /**
   * Package-private; its arguments go unchanged to the superclass, so column order and content are
   * whatever the caller passes.
   */
  JIRAResultSetMetaData(BaseConnection connection, ColumnInfo[] columns, SelectQuery selectQuery)
    throws SQLException
  {
    super(connection, columns, selectQuery);
  }
}

package core;

import EvdaRen.RowSourceInterface;

import java.sql.SQLException;

/**
 * The result set of a stored procedure (EXEC / CALL); it reads its rows as any other result set.
 */
public class BaseProcedureResultSet extends BaseResultSet {
    public BaseProcedureResultSet(RowSourceInterface rows, BaseConnection connection) throws SQLException {
        super(rows, connection);
    }
}

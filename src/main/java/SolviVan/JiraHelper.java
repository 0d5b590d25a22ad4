package SolviVan;

import java.sql.SQLException;

/**
 * Turns engine errors into the SQLExceptions the JDBC classes throw.
 */
public class JiraHelper {
    public static SQLException toSQLException(QueryException e) {
        return JdbcUtil.toSQLException(e);
    }

    /**
     * An SQLException is returned as is; any other exception is wrapped with its message.
     */
    public static SQLException toSqlException(Exception e) {
        return JdbcUtil.toSQLException(e);
    }

    public static SQLException createSqlException(String message) {
        return new SQLException(message);
    }
}

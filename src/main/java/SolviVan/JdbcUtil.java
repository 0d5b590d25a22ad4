package SolviVan;

import core.BaseConnection;

import java.sql.SQLException;

/**
 * JDBC glue used by the driver.
 */
public class JdbcUtil {
    /**
     * Returns the settings text to parse for a URL's text: the stored text of a named configuration,
     * or the text itself.
     */
    public static String resolveConnectionString(String text) {
        ConnectionConfig config = ConnectionManager.getInstance().findConfig(text);
        return config == null ? text : config.getConnectionString();
    }

    public static ConnectionSession getSession(BaseConnection connection) {
        return connection.getSession();
    }

    public static SQLException toSQLException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException)e;
        }
        return new SQLException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }
}

package SolviVan;

import core.BaseConnection;
import java.util.Properties;

/**
 * Opens connections for a connector (JdbcConnector) through the driver (JiraDriver.connect), as
 * DriverManager does, and hands back each connection's provider session (Context). The driver
 * connections are registered with the settings provider's resource manager, which closes them.
 */
public class ConnectionRegistry {
    private static final String URL_PREFIX = "jdbc:jira:";
    private final SettingsProvider settings;
    private final JiraDriver driver;

    private ConnectionRegistry(SettingsProvider settings) throws Exception {
        this.settings = settings;
        this.driver = new JiraDriver();
    }

    public static ConnectionRegistry create(SettingsProvider settings) throws Exception {
        return new ConnectionRegistry(settings);
    }

    /**
     * Connects with a connection string ("URL=...;User=...") or a driver URL, with the properties
     * given (or none). kind names the client; the driver opens every connection as "JDBC Driver".
     */
    public Object connect(String kind, String connectionString, Properties properties, Object options) throws Exception {
        String url = connectionString != null && driver.acceptsURL(connectionString) ? connectionString
                : URL_PREFIX + (connectionString == null ? "" : connectionString);
        BaseConnection connection = (BaseConnection)driver.connect(url, properties != null ? properties : new Properties());
        if (settings != null && settings.getResources() != null) {
            settings.getResources().add(connection);
        }
        Context context = connection.getSession().getProviderConnection();
        context.attach(connection);
        return context;
    }
}

package SolviVan;

import java.sql.Driver;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Runtime state of one connection: its settings, the driver that opened it and the URL it was
 * opened with.
 */
public class ConnectionSession extends Session {
    public BaseDriver driver;
    private Properties driverProperties;
    private String url;
    private final ConnectionConfig config;
    private ConnectionSettings properties;
    private JiraConnection providerConnection;
    private JiraTraceLogger traceLogger;

    public ConnectionSession(ConnectionConfig config) {
        this.config = config;
    }

    public void attachDriver(Driver driver, Properties properties) {
        this.driver = (BaseDriver)driver;
        this.driverProperties = properties;
    }

    /**
     * Keeps the URL the connection was opened with; with a Logfile, the opening is the log's first
     * entry (its secrets masked).
     */
    public void setUrl(String url) {
        this.url = url;
        JiraTraceLogger trace = getTraceLogger();
        if (trace != null) {
            trace.connectionOpened(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    /**
     * The provider's session over this connection (what every operation gets as its connection),
     * made on first use and kept for the connection's life.
     */
    public synchronized JiraConnection getProviderConnection() {
        if (providerConnection == null) {
            providerConnection = new JiraConnection(this);
        }
        return providerConnection;
    }

    /**
     * The tracing logger of the connection's statements, made on first use; null when no Logfile is
     * set.
     */
    public synchronized JiraTraceLogger getTraceLogger() {
        if (traceLogger == null) {
            ConnectionLog log = getProperties().getLogger();
            if (log.getAppender() == null) {
                return null;
            }
            Hashtable<?, ?> settings = config != null ? config.getSettings() : null;
            traceLogger = new JiraTraceLogger(log, new Settings(settings != null ? settings : new Hashtable<Object, Object>()),
                    getProperties().getString("LogPrefix"));
        }
        return traceLogger;
    }

    /**
     * Typed reads of the merged settings, made on first use.
     */
    public synchronized ConnectionSettings getProperties() {
        if (properties == null) {
            properties = new ConnectionSettings(config != null ? config.getSettings() : null);
        }
        return properties;
    }
}

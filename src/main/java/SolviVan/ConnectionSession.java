package SolviVan;

import java.sql.Driver;
import java.util.Properties;

/**
 * Runtime state of one connection: its settings, the driver that opened it and the URL it was
 * opened with.
 */
public class ConnectionSession {
  public BaseDriver driver;
  private Properties driverProperties;
  private String url;
  private final ConnectionConfig config;
  private ConnectionSettings properties;
  private JiraConnection providerConnection;

  public ConnectionSession(ConnectionConfig config) {
    this.config = config;
  }

  public void attachDriver(Driver driver, Properties properties) {
    this.driver = (BaseDriver)driver;
    this.driverProperties = properties;
  }

  public void setUrl(String url) {
    this.url = url;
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
   * Typed reads of the merged settings, made on first use.
   */
  public synchronized ConnectionSettings getProperties() {
    if (properties == null) {
      properties = new ConnectionSettings(config != null ? config.getSettings() : null);
    }
    return properties;
  }
}

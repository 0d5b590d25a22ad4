package SolviVan;

import java.util.Hashtable;

/**
 * Creates connection configurations. It keeps no named configurations, so findConfig finds none
 * and the settings text of a URL is always parsed as given.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public ConnectionConfig findConfig(String name) {
        return null;
    }

    public ConnectionConfig createConfig(String kind, String connectionString, Hashtable settings, Hashtable providerSettings) {
        return new ConnectionConfig(kind, connectionString, settings, providerSettings);
    }
}

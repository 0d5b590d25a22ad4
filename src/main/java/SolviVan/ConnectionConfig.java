package SolviVan;

import java.util.Hashtable;

/**
 * The merged settings of one connection: normalized (lower-case) names to String values, or an
 * InputStream where the caller supplied one.
 */
public class ConnectionConfig {
    private final String kind;
    private final String connectionString;
    private final Hashtable settings;
    private final Hashtable providerSettings;

    ConnectionConfig(String kind, String connectionString, Hashtable settings, Hashtable providerSettings) {
        this.kind = kind;
        this.connectionString = connectionString;
        this.settings = settings;
        this.providerSettings = providerSettings;
    }

    public String getKind() {
        return kind;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public Hashtable getSettings() {
        return settings;
    }
}

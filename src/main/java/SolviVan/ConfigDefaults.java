package SolviVan;

/**
 * Defaults of a tool that hosts the connector (JdbcConnector): the JVM's system property of the
 * name ("RealDB", "DefaultLocation"), or null when it is not set.
 */
public final class ConfigDefaults {
    private ConfigDefaults() {
    }

    public static String get(String name) {
        return PlatformUtil.getSystemProperty(name, null);
    }
}

package SolviVan;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Typed reads of one connection's merged settings. Names are matched as the driver stores them:
 * lower case, without spaces or underscores. A name missing from the settings is looked up in the
 * entries of the "Other" setting.
 */
public class ConnectionSettings {
    private final Map<?, ?> settings;
    private final Hashtable<String, String> otherSettings = new Hashtable<String, String>();
    private final TypeMapper typeMapper = new TypeMapper();
    private final Capabilities capabilities = new Capabilities();

    /**
     * What the connection's query engine does, as the settings choose it.
     */
    public static class Capabilities {
        /** True when QueryEngineMode is CaseSensitive. */
        public boolean caseSensitive;
    }

    /**
     * settings maps normalized names to values, as ConnectionConfig.getSettings holds them; null means
     * no settings.
     */
    public ConnectionSettings(Map<?, ?> settings) {
        this.settings = settings != null ? settings : new Hashtable<String, String>();
        String other = get("other");
        if (!PlatformUtil.isNullOrEmpty(other)) {
            try {
                Map<?, ?> parsed = ConnectionStringParser.parse(other);
                for (Map.Entry<?, ?> entry : parsed.entrySet()) {
                    otherSettings.put(normalize((String)entry.getKey()), (String)entry.getValue());
                }
            } catch (Exception e) {
                // An "Other" value that does not parse adds no settings.
            }
        }
        capabilities.caseSensitive = PlatformUtil.equalsIgnoreCase("CaseSensitive", get("QueryEngineMode"));
    }

    private static String normalize(String name) {
        return name.replace(" ", "").replace("_", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The String value of a setting, or null when it is not set or does not hold text.
     */
    private String get(String name) {
        String key = normalize(name);
        Object value = settings.get(key);
        if (value == null) {
            value = otherSettings.get(key);
        }
        return value instanceof String ? (String)value : null;
    }

    /**
     * true/yes/on/1 and false/no/off/0, ignoring case; any other value, or none, gives the default.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("off") || value.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    /**
     * A value that is not a whole number gives the default.
     */
    public int getInt(String name, int defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The setting's text, or null when it is not set.
     */
    public String getString(String name) {
        return get(name);
    }

    /**
     * The names of the settings that are set (as stored: lower case, without spaces or underscores),
     * those of "Other" included.
     */
    public java.util.List<String> getNames() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (Object key : settings.keySet()) {
            if (settings.get(key) instanceof String) {
                names.add(key.toString());
            }
        }
        for (String key : otherSettings.keySet()) {
            if (!names.contains(key)) {
                names.add(key);
            }
        }
        return names;
    }

    /**
     * The connection's AuthScheme setting (Basic, APIToken, PAT, OAuth, Anonymous ...), as the
     * response handlers read it.
     */
    public String getAuthScheme() {
        return get("AuthScheme");
    }

    /**
     * The connection's log at the level of its Verbosity setting (1 when not set), as the response
     * handlers write to it.
     */
    public ConnectionLog getLogger() {
        return ConnectionLog.create(getInt("Verbosity", 1), get("Logfile"), get("LogModules"), get("LogPrefix"), get("MaxLogFileSize"),
                get("MaxLogFileCount"));
    }

    public boolean isEnabled(SettingKey key, boolean defaultValue) {
        return getBoolean(key.name(), defaultValue);
    }

    public TypeMapper getTypeMapper() {
        return typeMapper;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }
}

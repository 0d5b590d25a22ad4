package SolviVan;

import java.util.Hashtable;
import java.util.Locale;

/**
 * A connection's settings as the engine reads them: normalized names (lower-case, no spaces or
 * underscores) to their values, mostly String.
 */
public class ConfigMap {
    private final Hashtable settings;

    public ConfigMap(Hashtable settings) {
        this.settings = settings != null ? settings : new Hashtable();
    }

    public Object get(SettingKey key) {
        return get(key.name());
    }

    /**
     * The value of a setting, or null; the name is normalized as the settings' names are.
     */
    public Object get(String name) {
        return settings.get(name.replace(" ", "").replace("_", "").toLowerCase(Locale.ROOT));
    }

    /** The first value that is an object of that type, or null. */
    protected Object findValue(Class type) {
        for (Object value : settings.values()) {
            if (type.isInstance(value)) {
                return value;
            }
        }
        return null;
    }
}

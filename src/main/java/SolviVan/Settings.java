package SolviVan;

import java.util.Hashtable;

/**
 * A connection's merged settings as the executor reads them: typed reads over the ConfigMap, and
 * the orderings it hands out.
 */
public class Settings extends ConfigMap {
  public Settings(Hashtable settings) {
    super(settings);
  }

  /**
   * true/yes/on/1 or false/no/off/0, ignoring case; another value, or none, gives the default.
   */
  public boolean getBoolean(SettingKey key, boolean defaultValue) {
    return PlatformUtil.toBoolean(get(key), defaultValue);
  }

  /**
   * The text of a setting, or null when it is not set or does not hold text.
   */
  public String getProperty(String name) {
    Object value = get(name);
    return value instanceof String ? (String)value : null;
  }

  /**
   * No setting changes the orderings, so these are the same for every connection.
   */
  public SortSpec getAscendingSpec() {
    return SortSpec.ASCENDING;
  }

  public SortSpec getDescendingSpec() {
    return SortSpec.DESCENDING;
  }
}

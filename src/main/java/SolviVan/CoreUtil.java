package SolviVan;

/**
 * String and system helpers.
 */
public class CoreUtil {
  public static String getSystemProperty(String key, String defaultValue) {
    try {
      return System.getProperty(key, defaultValue);
    } catch (SecurityException e) {
      return defaultValue;
    }
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }
}

package SolviVan;

/**
 * The string helpers (PlatformUtil) under the name DataTypeMapper uses.
 */
public class ValueUtil extends PlatformUtil {
    /** "true" or "false". */
    public static String formatBoolean(boolean value) {
        return String.valueOf(value);
    }

    /** A lookup key as names are compared (PlatformUtil.normalize). */
    public static String normalizeKey(String key) {
        return normalize(key);
    }
}

package SolviVan;

/**
 * The string and collection helpers (CoreUtil, PlatformUtil) under the name some of the provider's
 * classes use.
 */
public class Checks extends PlatformUtil {
    /**
     * An error message as the provider's classes compare and show it: trimmed, with each run of white
     * space (line breaks included) as one space; case is kept. (PlatformUtil.normalize, for names,
     * also lower-cases.)
     */
    /** A column or table name as names are compared (PlatformUtil.normalize). */
    public static String normalizeName(String name) {
        return PlatformUtil.normalize(name);
    }

    public static String normalize(String message) {
        return message == null ? null : message.trim().replaceAll("\\s+", " ");
    }
}

package SolviVan;

/**
 * Text comparisons of the executor.
 */
public class Strings {
    /**
     * Equal ignoring case; null equals only null.
     */
    public static boolean isEqual(String a, String b) {
        return PlatformUtil.equalsIgnoreCase(a, b);
    }

    /** The empty text. */
    public static final String EMPTY_STRING = "";
}

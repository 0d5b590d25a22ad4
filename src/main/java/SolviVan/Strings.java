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

    /**
     * Orders ignoring case; null comes first.
     */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    /** The empty text. */
    public static final String EMPTY_STRING = "";
}

/*
 * Null-tolerant string checks. Clause uses isNullOrEmpty to skip absent name parts.
 */
package EvdaRen;

/**
 * String helpers.
 */
public final class Utils {
    private Utils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal, while a null and a non-null string are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}

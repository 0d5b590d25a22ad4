package SolviVan;

/**
 * Reads a SQL LIKE pattern (% any run of characters, _ one character) as the provider can send it:
 * a plain text, a prefix, a suffix or a part (% only at the ends), or a Pattern it cannot send.
 */
public final class LikePatterns {
    public enum Kind {
        /** No wildcard: the whole value. */
        Plain,
        /** text% */
        StartsWith,
        /** %text */
        EndsWith,
        /** %text% */
        Contains,
        /** A _ anywhere, a % inside the text, or nothing but wildcards. */
        Pattern
    }

    private LikePatterns() {
    }

    public static Kind classify(String pattern) {
        if (pattern == null || pattern.indexOf('_') >= 0) {
            return Kind.Pattern;
        }
        int start = 0;
        int end = pattern.length();
        while (start < end && pattern.charAt(start) == '%') {
            start++;
        }
        while (end > start && pattern.charAt(end - 1) == '%') {
            end--;
        }
        if (start == end && pattern.length() > 0) {
            return Kind.Pattern;
        }
        if (pattern.substring(start, end).indexOf('%') >= 0) {
            return Kind.Pattern;
        }
        boolean leading = start > 0;
        boolean trailing = end < pattern.length();
        if (leading && trailing) {
            return Kind.Contains;
        } else if (leading) {
            return Kind.EndsWith;
        } else if (trailing) {
            return Kind.StartsWith;
        }
        return Kind.Plain;
    }

    /**
     * The pattern without the % at its ends: "%abc%" gives "abc".
     */
    public static String toPlainText(String pattern) {
        if (pattern == null) {
            return null;
        }
        int start = 0;
        int end = pattern.length();
        while (start < end && pattern.charAt(start) == '%') {
            start++;
        }
        while (end > start && pattern.charAt(end - 1) == '%') {
            end--;
        }
        return pattern.substring(start, end);
    }
}

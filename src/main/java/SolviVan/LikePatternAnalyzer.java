package SolviVan;

/**
 * Reads a LIKE pattern: whether it holds wildcards (% and _) that are not escaped, and the text
 * it stands for when it holds none.
 */
public final class LikePatternAnalyzer {
    /**
     * Literal: no wildcards, the pattern matches one text; Prefix: one trailing % after text
     * without wildcards; Pattern: any other use of the wildcards.
     */
    public enum PatternType {
        Literal,
        Prefix,
        Pattern
    }

    private LikePatternAnalyzer() {
    }

    private static boolean isEscape(char c, char[] escapes) {
        for (char e : escapes) {
            if (e == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * The kind of the pattern; a character after an escape character is plain text.
     */
    public static PatternType classify(String pattern, char[] escapes) {
        int wildcards = 0;
        boolean trailingPercent = false;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (isEscape(c, escapes) && i + 1 < pattern.length()) {
                i++;
            } else if (c == '%' || c == '_') {
                wildcards++;
                trailingPercent = c == '%' && i == pattern.length() - 1;
            }
        }
        if (wildcards == 0) {
            return PatternType.Literal;
        }
        return wildcards == 1 && trailingPercent ? PatternType.Prefix : PatternType.Pattern;
    }

    /**
     * The pattern without its escape characters (each keeps the character after it).
     */
    public static String unescape(String pattern, char[] escapes) {
        StringBuilder text = new StringBuilder(pattern.length());
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (isEscape(c, escapes) && i + 1 < pattern.length()) {
                c = pattern.charAt(++i);
            }
            text.append(c);
        }
        return text.toString();
    }
}

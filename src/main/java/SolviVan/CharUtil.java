package SolviVan;

/**
 * Character tests of the JQL lexer; whitespace is the same as for the JQL quoting rules.
 */
public final class CharUtil {
    private CharUtil() {
    }

    public static boolean isWhitespace(char ch) {
        return Whitespace.isWhitespace(ch);
    }
}

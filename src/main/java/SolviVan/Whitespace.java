package SolviVan;

/**
 * Whitespace test used by the JQL quoting rules.
 */
public final class Whitespace {
    private Whitespace() {
    }

    public static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch);
    }
}

package SolviVan;

/**
 * One lexical token of SQL text.
 */
public class Token {
    public static final int UNKNOWN = 0;
    public static final int WORD = 1;
    public static final int QUOTED_NAME = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int SYMBOL = 5;
    public static final int PARAMETER = 6;
    public static final int END = 7;

    public final int kind;
    public final String text;
    public final int position;

    Token(int kind, String text, int position) {
        this.kind = kind;
        this.text = text;
        this.position = position;
    }

    public boolean isKeyword(String keyword) {
        return kind == WORD && text.equalsIgnoreCase(keyword);
    }

    public boolean isSymbol(String symbol) {
        return kind == SYMBOL && text.equals(symbol);
    }

    /**
     * True at the end of the text, where no token can be read.
     */
    public boolean isUnknown() {
        return kind == END || kind == UNKNOWN;
    }
}

/*
 * Turns SQL text into a list of tokens in one pass in the constructor, and the parser then walks
 * that list with a cursor. Whitespace and comments are skipped, and each token records the
 * position where it starts. The list always ends with an END token, and peek, next and
 * currentToken clamp to it. So reading past the end keeps returning END instead of failing. A
 * character that starts no token kind throws a syntax error while the tokenizer is being built.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens: words, [bracketed] or "quoted" names, 'strings' (a doubled quote
 * stands for one), numbers, symbols, and the parameters ? and @name. Comments (-- and /* *\/) are
 * skipped.
 */
public class Tokenizer {
    private final String text;
    private final List<Token> tokens = new ArrayList<Token>();
    /**
     * -1 means nothing has been read yet, so peek() returns the first token and next() moves to
     * it.
     */
    private int index = -1;

    public Tokenizer(String text) throws QueryException {
        this.text = text;
        int pos = 0;
        int n = text.length();
        // Each pass skips whitespace and then at most one comment; continue goes back to skip the
        // whitespace that follows the comment.
        while (true) {
            while (pos < n && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            if (text.startsWith("--", pos)) {
                while (pos < n && text.charAt(pos) != '\n') {
                    pos++;
                }
                // The newline is left in place for the whitespace skip; a line comment on the last
                // line runs to the end of the text.
                continue;
            }
            if (text.startsWith("/*", pos)) {
                int end = text.indexOf("*/", pos + 2);
                pos = end < 0 ? n : end + 2;
                continue;
            }
            // This is checked after the comments, so text ending in a comment still ends the scan
            // cleanly.
            if (pos >= n) {
                break;
            }
            int start = pos;
            char c = text.charAt(pos);
            // A word may start with a letter, '_' or '#'; after that, digits and '$' are also
            // allowed.
            if (Character.isLetter(c) || c == '_' || c == '#') {
                while (pos < n && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '#' || text.charAt(pos) == '$')) {
                    pos++;
                }
                tokens.add(new Token(Token.WORD, text.substring(start, pos), start));
            } else if (Character.isDigit(c) || (c == '.' && pos + 1 < n && Character.isDigit(text.charAt(pos + 1)))) {
                // Digits and dots are taken in any mix, so ".5" and "1.25" are numbers, and so is
                // "1.2.3" as a single token.
                while (pos < n && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                // An optional exponent with a sign: "2.5e-3" is one NUMBER token.
                if (pos < n && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                    pos++;
                    if (pos < n && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                        pos++;
                    }
                    while (pos < n && Character.isDigit(text.charAt(pos))) {
                        pos++;
                    }
                }
                tokens.add(new Token(Token.NUMBER, text.substring(start, pos), start));
            } else if (c == '\'' || c == '"' || c == '[' || c == '`') {
                // Brackets close with ']'; quotes and backticks close with the same character.
                char close = c == '[' ? ']' : c;
                StringBuilder value = new StringBuilder();
                pos++;
                while (true) {
                    if (pos >= n) {
                        throw createError("Unterminated " + (c == '\'' ? "string" : "name") + " at position " + start);
                    }
                    char ch = text.charAt(pos++);
                    if (ch == close) {
                        // A doubled closing character stands for one: 'it''s' gives it's and
                        // [a]]b] gives a]b.
                        if (pos < n && text.charAt(pos) == close) {
                            pos++;
                        } else {
                            break;
                        }
                    }
                    value.append(ch);
                }
                // The token holds the text without its quotes; only single quotes give STRING.
                tokens.add(new Token(c == '\'' ? Token.STRING : Token.QUOTED_NAME, value.toString(), start));
            } else if (c == '?') {
                pos++;
                tokens.add(new Token(Token.PARAMETER, "?", start));
            } else if (c == '@' || c == ':' && pos + 1 < n && Character.isLetter(text.charAt(pos + 1))) {
                pos++;
                while (pos < n && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                    pos++;
                }
                tokens.add(new Token(Token.PARAMETER, text.substring(start, pos), start));
            } else {
                // Two-character operators are tried first so "<=" is not split into '<' and '=';
                // at the last character, two is empty.
                String two = pos + 1 < n ? text.substring(pos, pos + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
                    pos += 2;
                    tokens.add(new Token(Token.SYMBOL, two, start));
                } else if ("=<>+-*/%(),.;&|".indexOf(c) >= 0) {
                    pos++;
                    tokens.add(new Token(Token.SYMBOL, String.valueOf(c), start));
                } else {
                    throw createError("Unexpected character '" + c + "' at position " + start);
                }
            }
        }
        tokens.add(new Token(Token.END, "", n));
    }

    /**
     * The token after the current one, without moving.
     */
    public Token peek() {
        // Clamping to the last index makes any look past the end return END.
        return tokens.get(Math.min(index + 1, tokens.size() - 1));
    }

    /**
     * The token that many places after the current one (1 is peek()), without moving.
     */
    public Token peek(int ahead) {
        return tokens.get(Math.min(index + ahead, tokens.size() - 1));
    }

    /**
     * Moves to the next token and returns it.
     */
    public Token next() {
        // At END the cursor stays put, so further calls keep returning END.
        if (index < tokens.size() - 1) {
            index++;
        }
        return tokens.get(index);
    }

    /**
     * The token last returned by next().
     */
    public Token currentToken() {
        // Before the first next() this gives the first token rather than failing on index -1.
        return tokens.get(Math.max(index, 0));
    }

    /**
     * Reads the next token, which must be the given keyword or symbol.
     */
    public Token expect(String expected) throws QueryException {
        Token token = next();
        if (!(token.isKeyword(expected) || token.isSymbol(expected))) {
            // describe shows END as "end of statement" instead of its empty text.
            throw createError("Expected '" + expected + "' but found '" + describe(token) + "' at position " + token.position);
        }
        return token;
    }

    /**
     * The position in the text of the current token.
     */
    public int getPosition() {
        return currentToken().position;
    }

    public QueryException createError(String message) {
        return new QueryException("Syntax error: " + message);
    }

    static String describe(Token token) {
        return token.kind == Token.END ? "end of statement" : token.text;
    }
}

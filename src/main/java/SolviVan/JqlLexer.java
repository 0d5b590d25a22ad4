/*
 * Splits a query string into tokens in one left-to-right pass. tokenize calls nextToken until it
 * returns null; nextToken skips whitespace, picks a token type from the current character, and
 * falls back to readQuoted for quote characters and readWord for the rest. All helpers share the
 * pos cursor, which only moves forward, and each token records its start and end offsets. A second
 * tokenize call on the same instance returns the same list with another END token appended, since
 * pos is already at the end.
 */
package SolviVan;

import java.util.ArrayList;

/**
 * Lexer for the JIRA JQL expression language.
 */
public class JqlLexer
{
    /**
     * These characters end a bare word, as does whitespace (see isSpecial); a dot is not among
     * them, so a.b stays one word.
     */
    public static final char[] SPECIAL_CHARS = { '(', ')', '[', ']', ',', '"', '\'', '=', '!', '<', '>', '~', '&', '|' };

    private final String input;
    private final ArrayList<JqlToken> tokens = new ArrayList<JqlToken>();

    private int pos = 0;

    public JqlLexer(String input)
    {
        // A null input is treated as empty, so tokenize then yields only the END token.
        this.input = (input == null ? "" : input);
    }

    /**
     * Tokenizes the complete input.
     *
     * @return The list of tokens, terminated by an END token.
     *
     * @throws DriverException In case of an unterminated quoted string.
     */
    public ArrayList<JqlToken> tokenize() throws DriverException
    {
        JqlToken token;

        while ((token = nextToken()) != null)
        {
            tokens.add(token);
        }

        // pos equals the input length here, so the END token has equal start and end at the end of
        // the input.
        tokens.add(new JqlToken(JqlTokenType.END, "", pos, pos));

        return tokens;
    }

    private JqlToken nextToken() throws DriverException
    {
        skipWhitespace();

        if (atEnd())
        {
            return null;
        }

        int start = pos;

        switch (input.charAt(pos))
        {
            case '(' :
                pos++;
                return token(JqlTokenType.LPAREN, start);

            case ')' :
                pos++;
                return token(JqlTokenType.RPAREN, start);

            case '[' :
                pos++;
                return token(JqlTokenType.LBRACKET, start);

            case ']' :
                pos++;
                return token(JqlTokenType.RBRACKET, start);

            case ',' :
                pos++;
                return token(JqlTokenType.COMMA, start);

            case '&' :
                pos++;

                // A single & is also accepted, so both & and && give LOGICAL_AND, with the
                // consumed characters as the token text.
                if (peekChar() == '&')
                {
                    pos++;
                }

                return token(JqlTokenType.LOGICAL_AND, start);

            case '|' :
                pos++;

                if (peekChar() == '|')
                {
                    pos++;
                }

                return token(JqlTokenType.LOGICAL_OR, start);

            case '!' :
                pos++;

                // != and !~ form one two-character OPERATOR; a lone ! is BANG, so !x gives BANG
                // then WORD x.
                if ((peekChar() == '=') || (peekChar() == '~'))
                {
                    pos++;
                    return token(JqlTokenType.OPERATOR, start);
                }
                else
                {
                    return token(JqlTokenType.BANG, start);
                }

            case '=' :
            case '~' :
                pos++;

                return token(JqlTokenType.OPERATOR, start);

            case '<' :
            case '>' :
                pos++;

                // <= and >= form one OPERATOR, and a lone < or > is also an OPERATOR.
                if (peekChar() == '=')
                {
                    pos++;
                }

                return token(JqlTokenType.OPERATOR, start);

            case '"' :
            case '\'' :
                // The token text will include both quote characters and any backslash escapes
                // exactly as written.
                return readQuoted(input.charAt(pos), start);

            default :
                // Every special character has its own case above, so the character here is neither
                // special nor whitespace, and readWord always advances at least one position,
                // letting tokenize terminate.
                return readWord(start);
        }
    }

    private JqlToken readWord(int start)
    {
        // A quote also ends a word, so abc"d" gives WORD abc followed by a quoted token.
        while ((!atEnd()) && (!isSpecial(input.charAt(pos))))
        {
            pos++;
        }

        String value = input.substring(start, pos);

        return new JqlToken(JqlTokenType.WORD, value, start, pos);
    }

    private JqlToken readQuoted(char quote, int start) throws DriverException
    {
        pos++;

        boolean done = false;

        while (!atEnd())
        {
            char ch = input.charAt(pos);

            // A backslash skips the next character, so an escaped quote does not close the string;
            // for 'a\'b' the token ends at the final quote.
            if (ch == '\\')
            {
                pos++;

                if (!atEnd())
                {
                    pos++;
                }
            }
            else if (ch == quote)
            {
                pos++;
                done = true;
                break;
            }
            else
            {
                pos++;
            }
        }

        // Hitting the end without the closing quote throws, including when the last character is a
        // lone backslash.
        if (!done)
        {
            throw ErrorFactory.create(393217, "The JQL expression contains an unterminated quoted string.", new Object[0]);
        }

        return JqlToken.quoted(input.substring(start, pos), start, pos);
    }

    private JqlToken token(JqlTokenType type, int start)
    {
        String value = input.substring(start, pos);

        return new JqlToken(type, value, start, pos);
    }

    private void skipWhitespace()
    {
        while (!atEnd() && CharUtil.isWhitespace(input.charAt(pos)))
        {
            pos++;
        }
    }

    private char peekChar()
    {
        // Returns char 0 at the end so callers can compare without a bounds check.
        return (atEnd() ? 0 : input.charAt(pos));
    }

    private boolean atEnd()
    {
        return (pos >= input.length());
    }

    private static boolean isSpecial(char ch)
    {
        // Uses the same whitespace test as skipWhitespace, so words end exactly where skipping
        // would begin.
        return (CharUtil.isWhitespace(ch) || PlatformUtil.contains(SPECIAL_CHARS, ch));
    }
}

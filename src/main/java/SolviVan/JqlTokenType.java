package SolviVan;

/**
 * The kinds of token JqlLexer cuts JQL text into. Keywords such as AND, IN or ORDER are WORD tokens;
 * the parser tells them apart by their text.
 */
public enum JqlTokenType {
    WORD,
    QUOTED,
    OPERATOR,
    LPAREN,
    RPAREN,
    LBRACKET,
    RBRACKET,
    COMMA,
    LOGICAL_AND,
    LOGICAL_OR,
    BANG,
    END
}

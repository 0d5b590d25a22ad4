/*
 * Recursive-descent parser. parse lexes the whole string into a token list, and the parse methods
 * then walk that list with one shared cursor, using peek, peekAhead and advance. Each method
 * consumes its own construct and leaves the cursor on the next token. An optional condition is
 * parsed unless the input is empty or opens with ORDER BY, then an optional ORDER BY, then
 * ensureEnd rejects any leftover tokens. The cursor and nestingDepth are instance fields, so one
 * instance can run only one parse at a time. Every error carries code 393217 and a position.
 */
package SolviVan;

import java.util.ArrayList;

/**
 * Converts a JQL query string into an {@link JqlQuery}.
 *
 * The parser follows a small expression grammar with the usual precedence
 * rules, from the lowest binding strength upward:
 *
 * <pre>
 *   orExpression  := andExpression (OR andExpression)*
 *   andExpression := notExpression (AND notExpression)*
 *   notExpression := (NOT | !) notExpression | parenthesized
 *   parenthesized := '(' orExpression ')' | clause
 *   clause        := field operator [value] predicate*
 *   field         := name | 'quoted name' | cf[id]
 *   value         := term | '(' term (',' term)* ')'
 *   term          := EMPTY | NULL | simple | 'quoted' | function call
 * </pre>
 */
public class JqlQueryParser {
    /**
     * Caps the combined depth of NOT operands, parenthesized groups and value terms, including
     * each list element and each function argument. Going past it throws.
     */
    private static final int NESTING_LIMIT = 100;

    private final String query;

    private ArrayList<JqlToken> tokens;
    /**
     * advance never moves past the last token, so peek stays in range as long as the token list is
     * non-empty.
     */
    private int position = 0;
    private int nestingDepth = 0;

    public JqlQueryParser(String query) {
        this.query = query;
    }

    public JqlQuery parse() throws CodedException {
        // Rewinds the cursor and depth so the same instance can parse again; the token list is
        // replaced on the next line.
        reset();

        tokens = new JqlLexer(query).tokenize();

        JqlQuery result = new JqlQuery();

        // An empty query, or one whose first tokens are ORDER BY, yields a query with no where
        // clause.
        if (!isAtEnd() && !isOrderByAhead()) {
            result.setWhere(parseOrExpression());
        }

        if (isOrderByAhead()) {
            result.setOrderBy(parseOrderBy());
        }

        // For example, in "a = 1 b" the cursor stops on "b", which is neither AND, OR nor ORDER
        // BY, so this throws an unexpected input error for 'b'.
        ensureEnd();

        return result;
    }

    private void reset() {
        position = 0;
        nestingDepth = 0;
        if (tokens != null && tokens.size() > 0) {
            tokens.clear();
        }
    }

    private JqlClause parseOrExpression() throws CodedException {
        JqlClause left = parseAndExpression();

        // The loop builds a left-associative tree: "a=1 OR b=2 OR c=3" becomes Or(Or(a,b),c).
        // Because each side is an AND expression, "a=1 OR b=2 AND c=3" becomes Or(a, And(b,c)).
        while (isOrAhead()) {
            advance();
            left = new LogicalClause(left, LogicalOperator.Or, parseAndExpression());
        }

        return left;
    }

    private JqlClause parseAndExpression() throws CodedException {
        JqlClause left = parseNotExpression();

        while (isAndAhead()) {
            advance();
            left = new LogicalClause(left, LogicalOperator.And, parseNotExpression());
        }

        return left;
    }

    private JqlClause parseNotExpression() throws CodedException {
        JqlToken token = peek();
        // NOT and ! recurse into themselves, so "NOT NOT x" nests twice, and each level counts
        // toward the limit. The finally block restores the depth even when the operand fails to
        // parse.
        if (token.matches("NOT") || token.isType(JqlTokenType.BANG)) {
            advance();

            enterNesting();
            JqlClause operand;
            try {
                operand = parseNotExpression();
            } finally {
                exitNesting();
            }

            return new JqlNotClause(operand);
        }

        return parseParenthesized();
    }

    private JqlClause parseParenthesized() throws CodedException {
        if (peek().isType(JqlTokenType.LPAREN)) {
            advance();

            enterNesting();
            JqlClause inner;
            try {
                inner = parseOrExpression();
            } finally {
                exitNesting();
            }

            expect(JqlTokenType.RPAREN, ")");

            // The flag records the grouping on the inner clause itself, since no separate node is
            // built for the parentheses.
            inner.setParenthesized(true);
            return inner;
        }

        return parseClause();
    }

    private JqlClause parseClause() throws CodedException {
        FieldReference field = parseField();
        Operator op = parseOperator();

        JqlOperand operand = null;
        // CHANGED takes no value, so its operand stays null and it skips operand validation.
        if (op != Operator.CHANGED) {
            operand = parseValue();
            validateOperand(op, operand);
        }

        TerminalClause clause = new TerminalClause(field, op, operand);

        // After the value, a run of temporal keywords each adds one history predicate, for
        // operators that allow them.
        if (OperatorSupport.supportsHistoryPredicates(op)) {
            while (hasMoreClauses()) {
                clause.addPredicate(parseChangedClause());
            }
        }

        return clause;
    }

    private FieldReference parseField() throws CodedException {
        JqlToken token = peek();

        // cf[12345] custom field reference
        if (token.matches("cf") && peekAhead(1).isType(JqlTokenType.LBRACKET)) {
            advance(); // cf
            advance(); // [

            JqlToken idToken = peek();
            if (!idToken.isType(JqlTokenType.WORD)) {
                // The id must be a single WORD token, and the next token must be ']'.
                throw error("The JQL expression could not be parsed: expected a custom field id inside 'cf[...]' at position {0}.");
            }
            advance();

            expect(JqlTokenType.RBRACKET, "]");
            return new CustomFieldReference(idToken.getValue());
        }

        if (token.isType(JqlTokenType.WORD) || token.isType(JqlTokenType.QUOTED)) {
            advance();
            return new NamedFieldReference(token.getValue(), getQuoteType(token));
        }

        throw error("The JQL expression could not be parsed: expected a field name at position {0}.");
    }

    private Operator parseOperator() throws CodedException {
        JqlToken token = peek();

        if (token.isType(JqlTokenType.OPERATOR)) {
            advance();
            // The symbol text is mapped to an Operator; unknown symbols are reported with the
            // token's own text and position.
            Operator op = OperatorSupport.fromSymbol(token.getText());
            if (op == Operator.UNKNOWN) {
                throw error("The JQL expression could not be parsed: unrecognized operator '{0}' at position {1}.", token.getText(),
                        token.getPosition());
            }
            return op;
        }

        if (token.matches("IN")) {
            advance();
            return Operator.IN;
        }

        if (token.matches("IS")) {
            advance();
            if (isKeyword("NOT")) {
                advance();
                return Operator.IS_NOT;
            }
            return Operator.IS;
        }

        // At this point NOT is accepted only as the start of NOT IN, so "field NOT = x" fails
        // here.
        if (token.matches("NOT")) {
            advance();
            if (!isKeyword("IN")) {
                throw error("The JQL expression could not be parsed: expected 'IN' after 'NOT' at position {0}.");
            }
            advance();
            return Operator.NOT_IN;
        }

        // Accepts four forms: WAS, WAS IN, WAS NOT and WAS NOT IN, checking the longer forms
        // first.
        if (token.matches("WAS")) {
            advance();
            if (isKeyword("IN")) {
                advance();
                return Operator.WAS_IN;
            }
            if (isKeyword("NOT")) {
                advance();
                if (isKeyword("IN")) {
                    advance();
                    return Operator.WAS_NOT_IN;
                }
                return Operator.WAS_NOT;
            }
            return Operator.WAS;
        }

        if (token.matches("CHANGED")) {
            advance();
            return Operator.CHANGED;
        }

        throw error("The JQL expression could not be parsed: expected an operator after the field name at position {0}.");
    }

    private void validateOperand(Operator op, JqlOperand operand) throws CodedException {
        // IS and IS NOT accept only an EMPTY or NULL keyword operand. The error text is built with
        // the current token's position.
        if (op == Operator.IS || op == Operator.IS_NOT) {
            if (!(operand instanceof JqlKeywordOperand)) {
                throw error("The JQL expression could not be parsed: '{0}' requires EMPTY or NULL at position {1}.",
                        OperatorSupport.getDisplayName(op));
            }
            return;
        }

        // List operators accept either a value list or a function call, for example "(a, b)" or a
        // function such as "f(x)".
        if (OperatorSupport.requiresList(op)) {
            if (!(operand instanceof ValueListOperand) && !(operand instanceof FunctionExpression)) {
                throw error("The JQL expression could not be parsed: '{0}' requires a value list or a function at position {1}.",
                        OperatorSupport.getDisplayName(op));
            }
            return;
        }

        // Every other operator takes a single value, keyword or function; a parenthesized list is
        // rejected.
        if (operand instanceof ValueListOperand) {
            throw error("The JQL expression could not be parsed: '{0}' takes a single value, not a list, at position {1}.",
                    OperatorSupport.getDisplayName(op));
        }
    }

    private JqlOperand parseValue() throws CodedException {
        // Each value term, nested ones included, adds one level, so deep constructs like "(((" hit
        // the same limit as clause nesting.
        enterNesting();
        try {
            return parseValueTerm();
        } finally {
            exitNesting();
        }
    }

    private JqlOperand parseValueTerm() throws CodedException {
        JqlToken token = peek();

        if (token.isType(JqlTokenType.LPAREN)) {
            return parseValueList();
        }

        // A word directly followed by '(' is taken as a function call; this test runs before the
        // EMPTY and NULL test.
        if (token.isType(JqlTokenType.WORD) && peekAhead(1).isType(JqlTokenType.LPAREN)) {
            return parseFunctionCall();
        }

        if (token.matches("EMPTY") || token.matches("NULL")) {
            advance();
            return new JqlKeywordOperand(token.matches("NULL") ? JqlKeyword.NULL : JqlKeyword.EMPTY);
        }

        if (token.isType(JqlTokenType.WORD) || token.isType(JqlTokenType.QUOTED)) {
            advance();
            return new SingleValueOperand(token.getValue(), getQuoteType(token));
        }

        throw error("The JQL expression could not be parsed: expected a value at position {0}.");
    }

    private JqlOperand parseValueList() throws CodedException {
        int startPosition = peek().getPosition();
        advance(); // (

        ValueListOperand list = new ValueListOperand();

        // "()" gets through to the closing parenthesis and is then rejected below, with the
        // position of the opening '('.
        if (!peek().isType(JqlTokenType.RPAREN)) {
            list.add(parseValue());
            while (peek().isType(JqlTokenType.COMMA)) {
                advance();
                list.add(parseValue());
            }
        }

        expect(JqlTokenType.RPAREN, ")");

        if (list.size() == 0) {
            throw error("The JQL expression could not be parsed: an empty value list is not allowed at position {0}.",
                    startPosition);
        }

        return list;
    }

    private JqlOperand parseFunctionCall() throws CodedException {
        JqlToken nameToken = peek();
        advance(); // function name
        advance(); // (

        // Each argument goes through parseValue, so it can be a list or another call. An empty
        // argument list is allowed here, unlike a value list.
        FunctionExpression function = new FunctionExpression(nameToken.getText());

        if (!peek().isType(JqlTokenType.RPAREN)) {
            function.addArgument(parseValue());
            while (peek().isType(JqlTokenType.COMMA)) {
                advance();
                function.addArgument(parseValue());
            }
        }

        expect(JqlTokenType.RPAREN, ")");
        return function;
    }

    private HistoryPredicate parseChangedClause() throws CodedException {
        JqlToken keywordToken = peek();
        // Consumes the keyword that hasMoreClauses has already checked, then reads its value.
        advance();

        JqlOperand value = parseValue();

        return new HistoryPredicate(TemporalKeywords.fromKeyword(keywordToken.getText()), value);
    }

    private OrderByClause parseOrderBy() throws CodedException {
        // Only reached after isOrderByAhead, so these two tokens are ORDER and BY.
        advance(); // ORDER
        advance(); // BY

        OrderByClause orderBy = new OrderByClause();
        orderBy.addSortField(parseSortField());
        while (peek().isType(JqlTokenType.COMMA)) {
            advance();
            orderBy.addSortField(parseSortField());
        }

        return orderBy;
    }

    private SortField parseSortField() throws CodedException {
        FieldReference field = parseField();
        SortDirection direction;
        // The direction is optional: at the end or before a comma it is NONE. Any other token is
        // consumed and must map to a known direction, so "ORDER BY a b" fails on 'b'.
        if (isAtEnd() || peek().isType(JqlTokenType.COMMA)) {
            direction = SortDirection.NONE;
        } else {
            JqlToken dirToken = peek();
            advance();
            direction = SortDirections.fromText(dirToken.getText());
            if (direction == SortDirection.UNKNOWN) {
                throw error(
                        "The JQL ORDER BY direction '{0}' at position {1} is invalid. Allowed direction values are: ASC, DESC.",
                        dirToken.getText(), dirToken.getPosition());
            }
        }
        return new SortField(field, direction);
    }

    // LA(1)=='ORDER'&&LA(2)=='BY'?
    private boolean isOrderByAhead() {
        return isKeyword("ORDER") && peekAhead(1).matches("BY");
    }

    // A known temporal keyword after a value starts another history predicate;
    // BY only counts when a word, quoted value or '(' follows it.
    private boolean hasMoreClauses() {
        JqlToken t = peek();
        // Only a WORD token that maps to a known temporal keyword can start another predicate.
        if (!t.isType(JqlTokenType.WORD) || TemporalKeywords.fromKeyword(t.getText()) == TemporalKeyword.UNKNOWN) {
            return false;
        }
        // BY alone does not start a predicate: a word, a quoted value or '(' must follow it.
        if (t.matches("BY")) {
            JqlToken la2 = peekAhead(1);
            return la2.isType(JqlTokenType.WORD) || la2.isType(JqlTokenType.QUOTED) || la2.isType(JqlTokenType.LPAREN);
        }
        return true;
    }

    private boolean isAndAhead() {
        return isKeyword("AND") || peek().isType(JqlTokenType.LOGICAL_AND);
    }

    private boolean isOrAhead() {
        return isKeyword("OR") || peek().isType(JqlTokenType.LOGICAL_OR);
    }

    private void enterNesting() throws CodedException {
        nestingDepth++;
        if (nestingDepth > NESTING_LIMIT) {
            // The error reports the limit, not the depth that was reached.
            throw ErrorFactory.create(393217, "The JQL expression nests more than {0} levels deep.",
                    new Object[]{Checks.formatInt(NESTING_LIMIT)});
        }
    }

    private void exitNesting() {
        nestingDepth--;
    }

    private static QuoteStyle getQuoteType(JqlToken token) {
        // The quote style comes from the token text's first character; unquoted or empty tokens
        // get NONE.
        if (token.isType(JqlTokenType.QUOTED) && token.getText().length() != 0) {
            return Quoting.quoteStyleOf(token.getText().charAt(0));
        }
        return QuoteStyle.NONE;
    }

    private JqlToken peek() {
        return tokens.get(position);
    }

    private JqlToken peekAhead(int offset) {
        int index = position + offset;
        if (index >= tokens.size()) {
            // Lookahead past the end returns the last token. With three tokens and the cursor at
            // index 2, peekAhead(1) returns index 2 again.
            return tokens.get(tokens.size() - 1);
        }
        return tokens.get(index);
    }

    private void advance() {
        // At the last token this does nothing, so repeated calls at the end leave the cursor in
        // place.
        if (position < tokens.size() - 1) {
            position++;
        }
    }

    private boolean isAtEnd() {
        return peek().isType(JqlTokenType.END);
    }

    private boolean isKeyword(String keyword) {
        return peek().matches(keyword);
    }

    private void expect(JqlTokenType type, String description) throws CodedException {
        if (!peek().isType(type)) {
            // The description is the first argument; the current token's position is added by the
            // overload.
            throw error("The JQL expression could not be parsed: expected '{0}' at position {1}.", description);
        }
        advance();
    }

    private void ensureEnd() throws CodedException {
        if (!isAtEnd()) {
            throw error("The JQL expression could not be parsed: unexpected input '{0}' at position {1}.",
                    peek().getText());
        }
    }

    private CodedException error(String pattern) {
        // The one-argument overloads add the current token's position as the final argument.
        return error(pattern, peek().getPosition());
    }

    private CodedException error(String pattern, String arg0) {
        return error(pattern, arg0, peek().getPosition());
    }

    private CodedException error(String pattern, int pos) {
        // Every parser error, like the nesting error, uses code 393217.
        return ErrorFactory.create(393217, pattern, new Object[]{Checks.formatInt(pos)});
    }

    private CodedException error(String pattern, String arg0, int pos) {
        return ErrorFactory.create(393217, pattern, new Object[]{arg0, Checks.formatInt(pos)});
    }
}

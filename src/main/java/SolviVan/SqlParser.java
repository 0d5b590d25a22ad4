/*
 * Parses one statement's text into a statement tree by recursive descent over Tokenizer, looking
 * at most a token or two ahead before consuming. parse reads one statement, allows one trailing
 * ";", then requires the end of the text. Expressions descend through OR, AND, NOT, comparison,
 * additive, multiplicative, unary and primary levels, with the tighter levels called from the
 * looser ones. One parser instance serves one statement, so the positional counter runs across the
 * whole text, subqueries included. The column field is shared between parseRestOfName, which sets
 * it, and argument, which checks it.
 */
package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Recursive-descent parser of the driver's SQL. parse returns a QueryModel for SELECT and a
 * CommandStatement for INSERT, UPDATE, DELETE, GETDELETED and EXEC. Positional "?" parameters are
 * named "1", "2", ... in the order they appear.
 */
public class SqlParser {
    /**
     * These words end an expression or clause. A bare word found in this set after a column or
     * table is not taken as its alias, so in "SELECT a FROM t" FROM is not an alias.
     * parseAfterName also refuses these words as the start of a term.
     */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
            "OFFSET", "UNION", "JOIN", "INNER", "LEFT", "RIGHT", "OUTER", "CROSS", "ON", "AND", "OR", "NOT", "AS", "SELECT", "BY", "SET", "VALUES",
            "INTO", "IS", "IN", "LIKE", "BETWEEN", "WHEN", "THEN", "ELSE", "END", "ASC", "DESC", "CASE"));

    private final Tokenizer tokenizer;
    /**
     * Raised by one for each "?" that parsePrimary reads, in text order, across the whole
     * statement.
     */
    private int positional;
    /** The first column reference read since it was last cleared (see argument). */
    private Token column;

    /**
     * Private, so every statement parsed through parse starts with a fresh counter and no recorded
     * column.
     */
    private SqlParser(String sql) throws QueryException {
        this.tokenizer = new Tokenizer(sql);
    }

    public static Object parse(String sql) throws Exception {
        SqlParser parser = new SqlParser(sql);
        Object statement = parser.parseStatement();
        // Only one ";" is skipped. In "SELECT 1;;" the second ";" is not the end, so parse throws
        // at it.
        if (parser.tokenizer.peek().isSymbol(";")) {
            parser.tokenizer.next();
        }
        Token rest = parser.tokenizer.peek();
        if (rest.kind != Token.END) {
            throw parser.error(rest);
        }
        return statement;
    }

    private QueryException error(Token token) {
        return tokenizer.createError("Unexpected '" + Tokenizer.describe(token) + "' at position " + token.position);
    }

    /**
     * Matches a keyword or a symbol with the same text and consumes the token only on a match, so
     * optional words cost nothing when they are absent.
     */
    private boolean accept(String word) {
        Token token = tokenizer.peek();
        if (token.isKeyword(word) || token.isSymbol(word)) {
            tokenizer.next();
            return true;
        }
        return false;
    }

    private Object parseStatement() throws Exception {
        Token first = tokenizer.peek();
        // A leading "(" is a parenthesized query, and parseSelect unwraps it.
        if (first.isKeyword("SELECT") || first.isSymbol("(")) {
            return parseQuery();
        }
        // The first word is consumed before the dispatch. The CREATE, ALTER and transaction
        // statements read whatever follows from the tokenizer they are given.
        tokenizer.next();
        if (first.isKeyword("CREATE")) {
            return new CreateUserStatement(tokenizer);
        }
        if (first.isKeyword("ALTER")) {
            return new AlterNode(tokenizer);
        }
        for (String keyword : new String[] { "LOCK", "UNLOCK", "COMMIT", "ROLLBACK", "BEGIN", "END", "TRANSACTION" }) {
            if (first.isKeyword(keyword)) {
                TransactionStatement transaction = new TransactionStatement(tokenizer, null);
                // the rest of a transaction statement ("BEGIN TRANSACTION", "LOCK TABLES t") changes nothing
                while (tokenizer.peek().kind != Token.END && !tokenizer.peek().isSymbol(";")) {
                    tokenizer.next();
                }
                return transaction;
            }
        }
        if (first.isKeyword("INSERT")) {
            // INTO is optional, so "INSERT t VALUES (1)" parses as well.
            accept("INTO");
            CommandStatement insert = new CommandStatement(CommandType.INSERT, parseTable(false));
            // Without a column list, columnNames stays empty.
            if (accept("(")) {
                do {
                    insert.columnNames.add(parseName());
                } while (accept(","));
                tokenizer.expect(")");
            }
            // Each parenthesized group becomes one row. Without VALUES, the rest must be a query,
            // which becomes the source of an INSERT ... SELECT.
            if (accept("VALUES")) {
                do {
                    tokenizer.expect("(");
                    insert.rows.add(parseList());
                    tokenizer.expect(")");
                } while (accept(","));
            } else {
                insert.source = parseQuery();
            }
            return insert;
        }
        if (first.isKeyword("UPDATE")) {
            CommandStatement update = new CommandStatement(CommandType.UPDATE, parseTable(false));
            tokenizer.expect("SET");
            List<Term> values = new ArrayList<Term>();
            // columnNames and the single values list are parallel: the i-th expression is assigned
            // to the i-th column, and rows holds exactly that one list.
            do {
                update.columnNames.add(parseName());
                tokenizer.expect("=");
                values.add(parseExpression());
            } while (accept(","));
            update.rows.add(values);
            if (accept("WHERE")) {
                update.where = parseExpression();
            }
            return update;
        }
        if (first.isKeyword("DELETE") || first.isKeyword("GETDELETED")) {
            tokenizer.expect("FROM");
            // DELETE and GETDELETED share one form, and FROM is required after either.
            CommandStatement delete = new CommandStatement(first.isKeyword("DELETE") ? CommandType.DELETE : CommandType.GETDELETED, parseTable(false));
            if (accept("WHERE")) {
                delete.where = parseExpression();
            }
            return delete;
        }
        if (first.isKeyword("EXEC") || first.isKeyword("EXECUTE") || first.isKeyword("CALL")) {
            CommandStatement exec = new CommandStatement(CommandType.EXEC, parseTable(false));
            // The parentheses around the arguments are optional. The list is empty when the next
            // token is the end, ";" or ")".
            boolean parenthesized = accept("(");
            List<Term> arguments = new ArrayList<Term>();
            Token next = tokenizer.peek();
            if (!(next.kind == Token.END || next.isSymbol(";") || next.isSymbol(")"))) {
                do {
                    Token name = tokenizer.peek();
                    // "@a = 1" is a named argument. A lone "@b" is passed by position as a
                    // parameter. For EXEC p @a = 1, @b the names are [a, null] and the arguments
                    // are [1, @b].
                    if (name.kind == Token.PARAMETER && !name.text.equals("?")) {
                        tokenizer.next();
                        if (accept("=")) {
                            exec.argumentNames.add(name.text.substring(1));
                            arguments.add(argument());
                            continue;
                        }
                        exec.argumentNames.add(null);
                        arguments.add(new ParameterClause(name.text.substring(1)));
                        continue;
                    }
                    // "name = value" names the parameter as "@name = value" does
                    boolean named = (name.kind == Token.WORD || name.kind == Token.QUOTED_NAME) && tokenizer.peek(2).isSymbol("=");
                    // Both the name and "=" are consumed before the value is read.
                    if (named) {
                        tokenizer.next();
                        tokenizer.next();
                    }
                    exec.argumentNames.add(named ? name.text : null);
                    arguments.add(argument());
                } while (accept(","));
            }
            if (parenthesized) {
                tokenizer.expect(")");
            }
            // argumentNames and the arguments line up one to one, and the arguments are stored as
            // the statement's single row.
            exec.rows.add(arguments);
            return exec;
        }
        throw error(first);
    }

    /**
     * An EXEC argument: an expression of constants and parameters. A column in it is refused, as
     * there is no row to read it from.
     */
    private Term argument() throws QueryException {
        // Cleared so that only column references inside this argument are seen. For EXEC p x, x is
        // a column and the error points at it.
        column = null;
        Term argument = parseExpression();
        if (column != null) {
            throw error(column);
        }
        return argument;
    }

    /**
     * A SELECT, or SELECTs joined by UNION. The ORDER BY, LIMIT and OFFSET written after the last
     * SELECT of a UNION apply to the whole UNION.
     */
    private QueryModel parseQuery() throws QueryException {
        QueryModel query = parseSelect();
        SelectQuery last = null;
        while (accept("UNION")) {
            // The flag records UNION ALL and is handed to CompoundQuery.
            boolean all = accept("ALL");
            boolean parenthesized = tokenizer.peek().isSymbol("(");
            QueryModel right = parseSelect();
            // last is replaced on every UNION, so only the final SELECT counts. A parenthesized
            // final SELECT keeps its own ORDER BY and LIMIT.
            last = right instanceof SelectQuery && !parenthesized ? (SelectQuery)right : null;
            // Unions nest to the left: a UNION b UNION c becomes ((a, b), c).
            query = new CompoundQuery(query, right, all);
        }
        // The final SELECT's ORDER BY, LIMIT and OFFSET move to an outer SELECT * over the union,
        // used as a derived table named "union", and are cleared from that SELECT so they apply
        // only once. For example, "... UNION SELECT a FROM u ORDER BY a LIMIT 5" sorts and limits
        // the whole union.
        if (last != null && (!last.orderBy.isEmpty() || last.limit != null || last.offset != null)) {
            SelectQuery outer = new SelectQuery();
            // A null entry in columns stands for "*".
            outer.columns.add(null);
            outer.table = new DataCache(null, null, query, "union");
            outer.orderBy.addAll(last.orderBy);
            outer.limit = last.limit;
            outer.offset = last.offset;
            last.orderBy.clear();
            last.limit = null;
            last.offset = null;
            return outer;
        }
        return query;
    }

    private QueryModel parseSelect() throws QueryException {
        if (accept("(")) {
            QueryModel inner = parseQuery();
            tokenizer.expect(")");
            return inner;
        }
        tokenizer.expect("SELECT");
        SelectQuery select = new SelectQuery();
        // ALL is read only when DISTINCT is absent, and it changes nothing.
        select.distinct = accept("DISTINCT");
        if (!select.distinct) {
            accept("ALL");
        }
        // TOP takes a single primary (a number, a parameter or a parenthesized expression). A
        // LIMIT written later replaces it.
        if (accept("TOP")) {
            select.limit = parsePrimary();
        }
        do {
            // A bare "*" is stored as null. A qualified "t.*" goes through the expression path
            // instead.
            if (accept("*")) {
                select.columns.add(null);
                continue;
            }
            select.columns.add(aliased(parseExpression()));
        } while (accept(","));
        if (accept("FROM")) {
            select.table = parseTable(true);
            while (true) {
                JoinType type = null;
                // A comma and CROSS JOIN are both stored as inner joins with no condition.
                if (accept(",")) {
                    select.joins.add(new JoinInfo(JoinType.INNER, parseTable(true), null));
                    continue;
                }
                if (accept("CROSS")) {
                    tokenizer.expect("JOIN");
                    select.joins.add(new JoinInfo(JoinType.INNER, parseTable(true), null));
                    continue;
                }
                if (accept("INNER")) {
                    type = JoinType.INNER;
                } else if (accept("LEFT")) {
                    accept("OUTER");
                    type = JoinType.LEFT;
                }
                // The loop ends at the first token that starts no join. A bare JOIN is an inner
                // join, and every JOIN form other than the comma and CROSS JOIN requires ON.
                if (type == null && !tokenizer.peek().isKeyword("JOIN")) {
                    break;
                }
                tokenizer.expect("JOIN");
                DataCache table = parseTable(true);
                tokenizer.expect("ON");
                select.joins.add(new JoinInfo(type == null ? JoinType.INNER : type, table, parseExpression()));
            }
        }
        if (accept("WHERE")) {
            select.where = parseExpression();
        }
        if (accept("GROUP")) {
            tokenizer.expect("BY");
            select.groupBy.addAll(parseList());
        }
        if (accept("HAVING")) {
            select.having = parseExpression();
        }
        if (accept("ORDER")) {
            tokenizer.expect("BY");
            do {
                Term term = parseExpression();
                // ASC is optional and is the default.
                boolean descending = accept("DESC");
                if (!descending) {
                    accept("ASC");
                }
                select.orderBy.add(new OrderClause(term, descending));
            } while (accept(","));
        }
        if (accept("LIMIT")) {
            select.limit = parsePrimary();
            // In the two-number form the first number is the offset: LIMIT 10, 5 skips 10 rows and
            // keeps 5.
            if (accept(",")) {
                select.offset = select.limit;
                select.limit = parsePrimary();
            }
        }
        // OFFSET must come after LIMIT and replaces any offset given by LIMIT a, b. A trailing
        // ROWS or ROW is skipped.
        if (accept("OFFSET")) {
            select.offset = parsePrimary();
            if (!accept("ROWS")) {
                accept("ROW");
            }
        }
        return select;
    }

    private Clause aliased(Term term) throws QueryException {
        String alias = null;
        if (accept("AS")) {
            alias = parseName();
        } else {
            Token next = tokenizer.peek();
            // Without AS, an alias may be a quoted name, a string or any non-reserved word, so
            // "SELECT a b" names the column b.
            if (next.kind == Token.QUOTED_NAME || next.kind == Token.STRING || next.kind == Token.WORD && !RESERVED.contains(next.text.toUpperCase())) {
                alias = tokenizer.next().text;
            }
        }
        // Clauses such as columns and function calls carry the alias themselves. Any other term,
        // an ExpressionColumn included, is wrapped in a new ExpressionColumn.
        if (term instanceof Clause && !(term instanceof ExpressionColumn)) {
            Clause clause = (Clause)term;
            if (alias != null) {
                clause.setAlias(alias);
            }
            return clause;
        }
        return new ExpressionColumn(term, alias);
    }

    private DataCache parseTable(boolean allowAlias) throws QueryException {
        // A derived table is allowed only where aliases are, that is in FROM and JOIN. AS is
        // optional, but the name after it is required.
        if (allowAlias && accept("(")) {
            QueryModel subquery = parseQuery();
            tokenizer.expect(")");
            accept("AS");
            return new DataCache(null, null, subquery, parseName());
        }
        String schema = null;
        String name = parseName();
        // Each dot shifts the previous part into schema, so a.b.c gives schema b and name c.
        while (accept(".")) {
            schema = name;
            name = parseName();
        }
        // a table-valued function call in FROM: name(arguments)
        List<Term> functionArguments = null;
        // Empty parentheses give an empty argument list, while no parentheses leave null, so a
        // plain table and a call without arguments stay distinct.
        if (allowAlias && accept("(")) {
            functionArguments = new ArrayList<Term>();
            if (!accept(")")) {
                functionArguments = parseList();
                tokenizer.expect(")");
            }
        }
        String alias = null;
        // INSERT, UPDATE, DELETE and EXEC pass false, so the word after their table, such as SET
        // or a value, is not taken as an alias.
        if (allowAlias) {
            if (accept("AS")) {
                alias = parseName();
            } else {
                Token next = tokenizer.peek();
                // Unlike a column alias, a string is no table alias.
                if (next.kind == Token.QUOTED_NAME || next.kind == Token.WORD && !RESERVED.contains(next.text.toUpperCase())) {
                    alias = tokenizer.next().text;
                }
            }
        }
        DataCache table = new DataCache(schema, name, null, alias);
        table.setFunctionArguments(functionArguments);
        return table;
    }

    private String parseName() throws QueryException {
        Token token = tokenizer.next();
        // Reserved words are not refused here.
        if (token.kind == Token.WORD || token.kind == Token.QUOTED_NAME) {
            return token.text;
        }
        throw error(token);
    }

    private List<Term> parseList() throws QueryException {
        List<Term> list = new ArrayList<Term>();
        do {
            list.add(parseExpression());
        } while (accept(","));
        return list;
    }

    /**
     * OR is the loosest level and associates to the left: a OR b OR c becomes (a OR b) OR c.
     */
    Term parseExpression() throws QueryException {
        Term left = parseAnd();
        while (accept("OR")) {
            left = new BinaryClause(left, LogicalOperator.Or, parseAnd());
        }
        return left;
    }

    private Term parseAnd() throws QueryException {
        Term left = parseNot();
        while (accept("AND")) {
            left = new BinaryClause(left, LogicalOperator.And, parseNot());
        }
        return left;
    }

    private Term parseNot() throws QueryException {
        // NOT binds looser than comparisons, so NOT a = 1 reads as NOT (a = 1).
        if (accept("NOT")) {
            return new NotExpression(parseNot());
        }
        return parseComparison(parseAdditive());
    }

    /**
     * At most one comparison is read per call. In a = b = c the second "=" is left for the caller.
     */
    private Term parseComparison(Term left) throws QueryException {
        Token token = tokenizer.peek();
        Operator operator = null;
        if (token.kind == Token.SYMBOL) {
            switch (token.text) {
                case "=": operator = Operator.EQUAL; break;
                case "<>": case "!=": operator = Operator.NOT_EQUAL; break;
                case ">": operator = Operator.BIGGER; break;
                case ">=": operator = Operator.BIGGER_EQUAL; break;
                case "<": operator = Operator.SMALLER; break;
                case "<=": operator = Operator.SMALLER_EQUAL; break;
                default: break;
            }
        }
        if (operator != null) {
            tokenizer.next();
            Term right = parseAdditive();
            // A date literal on the right is rewritten before any plain comparison is built.
            Term range = dateLiteralRange(left, operator, right);
            return range != null ? range : new RangeClause(left, operator, right);
        }
        if (accept("IS")) {
            boolean not = accept("NOT");
            tokenizer.expect("NULL");
            return new RangeClause(left, not ? Operator.IS_NOT : Operator.IS, new Literal(null, Types.NULL, "NULL"));
        }
        // This NOT belongs to LIKE, IN or BETWEEN. Any other word after it is an error.
        boolean not = accept("NOT");
        if (accept("LIKE")) {
            return new RangeClause(left, not ? Operator.NOT_LIKE : Operator.LIKE, parseAdditive());
        }
        if (accept("IN")) {
            tokenizer.expect("(");
            List<Term> items = parseList();
            tokenizer.expect(")");
            return new InClause(left, items, not);
        }
        if (accept("BETWEEN")) {
            // The bounds are read at the additive level, so the AND between them is not taken as a
            // logical AND.
            Term low = parseAdditive();
            tokenizer.expect("AND");
            Term high = parseAdditive();
            // The left term is shared by both comparisons. NOT BETWEEN wraps the pair in a
            // NotClause.
            Term between = new BinaryClause(new RangeClause(left, Operator.BIGGER_EQUAL, low), LogicalOperator.And, new RangeClause(left, Operator.SMALLER_EQUAL, high));
            return not ? new NotClause(between) : between;
        }
        if (not) {
            throw error(tokenizer.peek());
        }
        return left;
    }

    /**
     * A comparison with a date literal on its right (L_THIS_WEEK, L_LAST_N_DAYS(5), ...; see
     * DateLiteralRegistry) as comparisons with the bounds of the literal's range [first, last): = is
     * inside it, <> outside, < before it, <= before its end, > after it, >= from its start. Null when
     * the right side names no date literal.
     */
    private static Term dateLiteralRange(Term left, Operator operator, Term right) throws QueryException {
        ColumnClause name;
        // A call such as L_LAST_N_DAYS(5) arrives as a ColumnClause. A bare unqualified name such
        // as L_THIS_WEEK is turned into one with no arguments. A qualified name like t.x gives
        // null.
        if (right instanceof ColumnClause) {
            name = (ColumnClause)right;
        } else if (right instanceof ValueClause && ((ValueClause)right).getQualifier() == null) {
            name = new ColumnClause(((ValueClause)right).getName(), new ArrayList<Term>(), false, false);
        } else {
            return null;
        }
        DateLiteral literal;
        Term first;
        Term last;
        // Both bounds are read inside the lock, so no other find can change the literal between
        // the lookup and the reads.
        synchronized (DateLiteral.class) {
            // the registry's literals are shared, their n set by each find
            try {
                literal = DateLiteralRegistry.find(name, Defaults.settings);
            } catch (QueryException e) {
                throw e;
            } catch (Exception e) {
                // Any other failure is wrapped as a QueryException that keeps its message.
                throw new QueryException(e.getMessage(), e);
            }
            if (literal == null) {
                return null;
            }
            first = bound(literal.getFirstNode());
            last = bound(literal.getLastNode());
        }
        // For a week [Mon, next Mon): d > L_THIS_WEEK becomes d >= next Mon, and d <= L_THIS_WEEK
        // becomes d < next Mon. The default branch serves >=, the only comparison parseComparison
        // hands in that has no case of its own.
        switch (operator) {
            case EQUAL:
                return new BinaryClause(new RangeClause(left, Operator.BIGGER_EQUAL, first), LogicalOperator.And, new RangeClause(left, Operator.SMALLER, last));
            case NOT_EQUAL:
                return new BinaryClause(new RangeClause(left, Operator.SMALLER, first), LogicalOperator.Or, new RangeClause(left, Operator.BIGGER_EQUAL, last));
            case SMALLER:
                return new RangeClause(left, Operator.SMALLER, first);
            case SMALLER_EQUAL:
                return new RangeClause(left, Operator.SMALLER, last);
            case BIGGER:
                return new RangeClause(left, Operator.BIGGER_EQUAL, last);
            default:
                return new RangeClause(left, Operator.BIGGER_EQUAL, first);
        }
    }

    /** A bound of a date literal as a constant of the statement. */
    private static Term bound(SyntaxNode node) {
        // A node that is already a Term is used as it is. Any other node becomes a DATETIME
        // constant from the string form of its value.
        return node instanceof Term ? (Term)node : new ValueNode(DataType.DATETIME, String.valueOf(node.getValue()));
    }

    private Term parseAdditive() throws QueryException {
        return parseAdditiveRest(parseMultiplicative());
    }

    private Term parseAdditiveRest(Term left) throws QueryException {
        while (true) {
            Token token = tokenizer.peek();
            // +, - and || share one level and associate to the left: a - b + c becomes (a - b) +
            // c.
            ArithmeticOperator operator = token.isSymbol("+") ? ArithmeticOperator.PLUS : token.isSymbol("-") ? ArithmeticOperator.MINUS
                    : token.isSymbol("||") ? ArithmeticOperator.CONCAT : null;
            if (operator == null) {
                return left;
            }
            tokenizer.next();
            left = new OperatorTerm(left, operator, parseMultiplicative());
        }
    }

    private Term parseMultiplicative() throws QueryException {
        return parseMultiplicativeRest(parseUnary());
    }

    private Term parseMultiplicativeRest(Term left) throws QueryException {
        while (true) {
            Token token = tokenizer.peek();
            // *, / and % bind tighter than + and -, so a + b * c reads as a + (b * c).
            ArithmeticOperator operator = token.isSymbol("*") ? ArithmeticOperator.MULTIPLY : token.isSymbol("/") ? ArithmeticOperator.DIVIDE
                    : token.isSymbol("%") ? ArithmeticOperator.MODULUS : null;
            if (operator == null) {
                return left;
            }
            tokenizer.next();
            left = new OperatorTerm(left, operator, parseUnary());
        }
    }

    private Term parseUnary() throws QueryException {
        if (accept("-")) {
            Term operand = parseUnary();
            // A numeric Literal has its text parsed again with a leading "-", so the sign becomes
            // part of the constant and the type is chosen for the negative value. Any other
            // operand becomes 0 - operand.
            if (operand instanceof Literal && ((Literal)operand).getValue() instanceof Number) {
                return number("-" + operand.getText());
            }
            return new OperatorTerm(new Literal(0, Types.INTEGER, "0"), ArithmeticOperator.MINUS, operand);
        }
        // A unary plus is skipped.
        accept("+");
        return parsePrimary();
    }

    private Term parsePrimary() throws QueryException {
        Token token = tokenizer.next();
        switch (token.kind) {
            case Token.NUMBER:
                return number(token.text);
            case Token.STRING:
                return new LiteralTerm(token.text, Types.VARCHAR, token.text);
            case Token.PARAMETER:
                // "@name" drops the "@". Each "?" takes the next position.
                return new ParameterClause(token.text.equals("?") ? String.valueOf(++positional) : token.text.substring(1));
            case Token.QUOTED_NAME:
                // A quoted name skips the keyword checks, so a quoted reserved word is read as a
                // column.
                return parseRestOfName(token.text);
            case Token.WORD:
                return parseAfterName(token);
            default:
                if (token.isSymbol("(")) {
                    Term inner = parseExpression();
                    tokenizer.expect(")");
                    return inner;
                }
                throw error(token);
        }
    }

    private Term parseAfterName(Token token) throws QueryException {
        String word = token.text.toUpperCase();
        if (token.kind == Token.WORD) {
            // NULL, TRUE and FALSE are matched without regard to case.
            if (word.equals("NULL")) {
                return new Literal(null, Types.NULL, "NULL");
            }
            if (word.equals("TRUE") || word.equals("FALSE")) {
                return new Literal(Boolean.valueOf(word.equals("TRUE")), Types.BOOLEAN, word);
            }
            if (word.equals("CASE")) {
                return parseCase();
            }
            // CAST(a AS DECIMAL(10,2)) becomes a CAST call with the arguments [a, 'DECIMAL', 10,
            // 2]. CAST not followed by "(" is an ordinary name.
            if (word.equals("CAST") && tokenizer.peek().isSymbol("(")) {
                tokenizer.next();
                Term value = parseExpression();
                tokenizer.expect("AS");
                List<Term> arguments = new ArrayList<Term>();
                arguments.add(value);
                String type = parseName();
                arguments.add(new Literal(type, Types.VARCHAR, type));
                if (accept("(")) {
                    arguments.addAll(parseList());
                    tokenizer.expect(")");
                }
                tokenizer.expect(")");
                return new ColumnClause("CAST", arguments, false, false);
            }
            if (RESERVED.contains(word)) {
                throw error(token);
            }
        }
        return parseRestOfName(token.text);
    }

    /**
     * After a name: a function call "name(...)", a qualified column "t.c", or a column.
     */
    private Term parseRestOfName(String name) throws QueryException {
        // Taken before anything more is read, so the EXEC check can point at this name.
        Token start = tokenizer.currentToken();
        if (accept("(")) {
            List<Term> arguments = new ArrayList<Term>();
            // COUNT(*)-style calls get no arguments and the star flag set.
            if (accept("*")) {
                tokenizer.expect(")");
                return new ColumnClause(name, arguments, false, true);
            }
            // DISTINCT is allowed inside a call, as in COUNT(DISTINCT a).
            boolean distinct = accept("DISTINCT");
            if (!accept(")")) {
                arguments = parseList();
                tokenizer.expect(")");
            }
            return new ColumnClause(name, arguments, distinct, false);
        }
        // Only the first column reference since argument last cleared the field is kept. Function
        // calls return before this line and are never recorded.
        column = column == null ? start : column;
        if (accept(".")) {
            return new ValueClause(name, accept("*") ? "*" : parseName());
        }
        return new ValueClause((String)null, name);
    }

    private Term parseCase() throws QueryException {
        List<Term> arguments = new ArrayList<Term>();
        // With a subject, each WHEN v becomes subject = v. Without one, each WHEN is a condition.
        // The arguments alternate condition and result and end with the ELSE result when it is
        // present: CASE s WHEN 1 THEN 'a' ELSE 'b' END gives [s = 1, 'a', 'b'].
        Term subject = tokenizer.peek().isKeyword("WHEN") ? null : parseExpression();
        while (accept("WHEN")) {
            Term when = parseExpression();
            arguments.add(subject == null ? when : new RangeClause(subject, Operator.EQUAL, when));
            tokenizer.expect("THEN");
            arguments.add(parseExpression());
        }
        // At least one WHEN is required.
        if (arguments.isEmpty()) {
            throw error(tokenizer.peek());
        }
        if (accept("ELSE")) {
            arguments.add(parseExpression());
        }
        tokenizer.expect("END");
        return new ColumnClause("CASE", arguments, false, false);
    }

    private static Term number(String text) {
        // Text containing ".", "e" or "E" becomes a DOUBLE. Otherwise the value is read as a long
        // and narrowed when it fits: 42 is an INTEGER, 3000000000 a BIGINT. Long.parseLong throws
        // NumberFormatException for digits beyond the long range.
        if (text.contains(".") || text.contains("e") || text.contains("E")) {
            return new LiteralTerm(Double.valueOf(text), Types.DOUBLE, text);
        }
        long value = Long.parseLong(text);
        return value == (int)value ? new LiteralTerm((int)value, Types.INTEGER, text) : new LiteralTerm(value, Types.BIGINT, text);
    }
}

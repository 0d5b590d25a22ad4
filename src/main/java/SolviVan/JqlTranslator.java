package SolviVan;

import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Writes the SQL engine's WHERE and ORDER BY on one table as JQL, for the search requests of the
 * issue tables (SEARCH) and the tables read with a jql parameter (USE_JQL).
 * <p>
 * A column goes to JQL under its JQL field (FilterUtils.getFieldName: "other:cfclause", else
 * "other:urlname", else the column name) when its "other:supportedoperators" lists the SQL
 * operator. Comparisons, IN lists, IS [NOT] NULL, LIKE, AND, OR and NOT translate; the values are
 * literals or bound parameters. Every JQL filter written selects at least the rows the SQL term
 * selects; where it may select more (a text search for LIKE, a date-time rounded to JQL's minutes,
 * a part of an AND left out) the term is not exact and the engine must filter the rows by it again.
 * With client-side key columns (KeyColumnOperators other than Server-Side) the key columns (Id and
 * Key columns) go to JQL only with = and IN.
 */
public class JqlTranslator implements JqlClauseTranslator {
    /** The key columns of the provider's tables. */
    private static final String[] KEY_COLUMNS = {"Id", "Key", "IssueId", "IssueKey", "ProjectId", "ProjectKey"};

    /** Characters with a meaning in a JQL text search; a LIKE value holding one is not sent. */
    private static final String TEXT_SEARCH_SPECIALS = "+-&|!(){}[]^~*?\\:\"/";

    private static final DateTimeFormatter JQL_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter JQL_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final ParameterSource columns;
    private EvaluationState state;
    private boolean clientSideKeyColumns;
    private TimeZone timeZone;

    // What the last buildQuery left to the engine.
    private final List<Term> pending = new ArrayList<Term>();
    private boolean requiresClientFiltering;
    private boolean orderByTranslated;
    private boolean hasOr;

    /**
     * A translator for the columns of one table (the table's layout).
     */
    public JqlTranslator(ParameterSource columns) {
        this.columns = columns != null ? columns : new ParameterSource();
    }

    /**
     * The statement's executor, which gives the values of "?" and "@name" parameters; without it a
     * parameter is not translated.
     */
    public void setState(EvaluationState state) {
        this.state = state;
    }

    public void setClientSideKeyColumns(boolean clientSideKeyColumns) {
        this.clientSideKeyColumns = clientSideKeyColumns;
    }

    public boolean isClientSideKeyColumns() {
        return clientSideKeyColumns;
    }

    /**
     * The zone JQL date-times are read in (the Jira user's zone). A date-time value written with
     * an offset is moved into it; other values are sent as written.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    // ---------------------------------------------------------------- whole statements

    /**
     * The JQL query for a WHERE (null for none) and an ORDER BY (null or empty for none). Each
     * top-level AND part that cannot be written in JQL, or only as a wider filter, is left to the
     * engine (getPendingTerms); an ORDER BY is written only when every item can be.
     */
    public JqlQuery buildQuery(Term where, List<OrderClause> orderBy) {
        pending.clear();
        requiresClientFiltering = false;
        hasOr = false;

        JqlQuery query = new JqlQuery();
        JqlClause filter = null;
        List<Term> parts = new ArrayList<Term>();
        splitAnd(where, parts);
        for (Term part : parts) {
            Result result = translate(part, false, false);
            if (result == null || !result.exact) {
                pending.add(part);
                requiresClientFiltering = true;
            }
            if (result != null) {
                filter = and(filter, result.clause);
                hasOr |= result.or;
            }
        }
        query.setWhere(filter);

        orderByTranslated = addOrderBy(query, orderBy);
        return query;
    }

    /**
     * The terms of the last buildQuery the engine must still filter the rows by.
     */
    public List<Term> getPendingTerms() {
        return pending;
    }

    /**
     * True when the last buildQuery, or a translate call, left something to the engine.
     */
    public boolean requiresClientFiltering() {
        return requiresClientFiltering;
    }

    /**
     * True when the last buildQuery wrote the whole ORDER BY (false also when there was none).
     */
    public boolean isOrderByTranslated() {
        return orderByTranslated;
    }

    /**
     * True when the JQL of the last buildQuery holds an OR.
     */
    public boolean hasOrOperator() {
        return hasOr;
    }

    // ---------------------------------------------------------------- JqlClauseTranslator

    @Override
    public boolean translate(Term clause, List<TranslatedClause> translated, boolean negated) {
        Result result = translate(clause, negated, true);
        if (result == null) {
            return false;
        }
        if (!result.exact) {
            requiresClientFiltering = true;
        }
        if (translated != null) {
            translated.add(new TranslatedClause(clause, result.clause, result.exact));
        }
        return true;
    }

    @Override
    public boolean supports(Term clause) {
        Result result = translate(clause, false, true);
        return result != null && result.exact;
    }

    @Override
    public boolean canRewrite(Term clause) {
        return translate(clause, false, false) != null;
    }

    // ---------------------------------------------------------------- ORDER BY

    private boolean addOrderBy(JqlQuery query, List<OrderClause> orderBy) {
        if (orderBy == null || orderBy.isEmpty()) {
            return false;
        }
        List<String> fields = new ArrayList<String>();
        for (OrderClause item : orderBy) {
            String field = sortField(item.getTerm());
            if (field == null) {
                return false;
            }
            fields.add(field);
        }
        for (int i = 0; i < fields.size(); i++) {
            query.addOrderBy(fields.get(i), orderBy.get(i).isDescending());
        }
        return true;
    }

    /**
     * The JQL sort field of a column term ("other:orderByName", "other:cfclause", "other:urlname"),
     * or null when the term is no column, or a column not sorted by the server (without
     * "other:serversideOrderBy", as JqlQueryBuilder reads it) or without a JQL name.
     */
    public String sortField(Term term) {
        ColumnInfo column = columnOf(term);
        if (column == null || !Checks.isTrue(column.getProperty("other:serversideOrderBy"), false)) {
            return null;
        }
        if (Checks.isEmpty(column.getProperty("other:orderByName")) && Checks.isEmpty(column.getProperty("other:cfclause"))
                && Checks.isEmpty(column.getProperty("other:urlname"))) {
            return null;
        }
        return FilterUtils.getSortField(column);
    }

    // ---------------------------------------------------------------- WHERE terms

    /**
     * A term's JQL and whether it selects exactly the term's rows. Every result selects at least
     * the rows where the term (negated: its NOT) is true. strict: a part of an AND may not be left
     * out.
     */
    private static final class Result {
        final JqlClause clause;
        final boolean exact;
        final boolean or;

        Result(JqlClause clause, boolean exact) {
            this(clause, exact, false);
        }

        Result(JqlClause clause, boolean exact, boolean or) {
            this.clause = clause;
            this.exact = exact;
            this.or = or;
        }
    }

    private Result translate(Term term, boolean negated, boolean strict) {
        try {
            if (term instanceof NotClause) {
                return translate(((NotClause) term).getOperand(), !negated, strict);
            }
            if (term instanceof BinaryClause) {
                return translateLogical((BinaryClause) term, negated, strict);
            }
            if (term instanceof InClause) {
                InClause in = (InClause) term;
                return translateIn(in.getLeft(), in.getItems(), in.isNegated() != negated);
            }
            if (term instanceof RangeClause) {
                RangeClause range = (RangeClause) term;
                if (range.getRight() instanceof ListClause) {
                    boolean notIn = range.getOperator() == Operator.NOT_IN;
                    if (!notIn && range.getOperator() != Operator.IN) {
                        return null;
                    }
                    return translateIn(range.getLeft(), ((ListClause) range.getRight()).getItems(), notIn != negated);
                }
                return translateComparison(range, negated);
            }
        } catch (Exception e) {
            // A term whose values cannot be read stays with the engine.
            return null;
        }
        return null;
    }

    private Result translateLogical(BinaryClause clause, boolean negated, boolean strict) {
        if (clause.getOperator() == LogicalOperator.Unknown) {
            return null;
        }
        // NOT (a AND b) is NOT a OR NOT b, and NOT (a OR b) is NOT a AND NOT b.
        boolean and = (clause.getOperator() == LogicalOperator.And) != negated;
        Result left = translate(clause.getLeft(), negated, strict);
        Result right = translate(clause.getRight(), negated, strict);
        if (left != null && right != null) {
            LogicalClause logical = new LogicalClause(left.clause, and ? LogicalOperator.And : LogicalOperator.Or, right.clause);
            return new Result(logical, left.exact && right.exact, !and || left.or || right.or);
        }
        // One side of an AND alone selects at least the rows of the AND.
        if (and && !strict && (left != null || right != null)) {
            Result side = left != null ? left : right;
            return new Result(side.clause, false, side.or);
        }
        return null;
    }

    /**
     * column op value (or value op column), with op inverted when negated: NOT x &gt; 1 is x &lt;= 1
     * (for a NULL x neither is true).
     */
    private Result translateComparison(RangeClause range, boolean negated) throws Exception {
        Operator operator = range.getOperator();
        Term columnTerm = range.getLeft();
        Term valueTerm = range.getRight();
        if (columnOf(columnTerm) == null && columnOf(valueTerm) != null) {
            operator = mirror(operator);
            columnTerm = range.getRight();
            valueTerm = range.getLeft();
        }
        if (negated) {
            operator = invert(operator);
        }
        ColumnInfo column = columnOf(columnTerm);
        if (column == null || operator == null || !isOperatorSupported(column, operator)) {
            return null;
        }
        if (!isKeyOperatorAllowed(column, operator)) {
            return null;
        }
        String field = FilterUtils.getFieldName(column);
        int type = FilterUtils.getUrlType(column);

        if (operator == Operator.IS) {
            return new Result(new SimpleClause(field, Operator.IS, JqlKeywordOperand.ofEmpty()), true);
        }
        if (operator == Operator.IS_NOT) {
            return new Result(FilterUtils.createIsNotFilter(field), true);
        }

        Object value = constantValue(valueTerm);
        // x = NULL is never true in SQL; such a term is left to the engine.
        if (value == null) {
            return null;
        }
        if (operator == Operator.LIKE) {
            return translateLike(field, value.toString());
        }
        if (operator == Operator.NOT_LIKE) {
            // A text search selects by words, so its negation could lose rows.
            return null;
        }
        if (type == Types.TIMESTAMP) {
            return translateDateTime(field, operator, value);
        }
        String text = type == Types.DATE ? formatDate(value) : valueText(value);
        if (Checks.isEmpty(text)) {
            return null;
        }
        Operator jqlOperator = FilterUtils.toOperator(SqlOperator.of(operator), false, false);
        if (jqlOperator == Operator.UNKNOWN) {
            return null;
        }
        return new Result(new SimpleClause(field, jqlOperator, FilterUtils.toFilterValue(text, type, false)), true);
    }

    /**
     * column LIKE 'text', 'text%', '%text' or '%text%' as the text search column ~ "text". A text
     * search matches by words, so the engine filters the rows again.
     */
    private Result translateLike(String field, String pattern) throws Exception {
        if (LikePatterns.classify(pattern) == LikePatterns.Kind.Pattern) {
            return null;
        }
        String text = LikePatterns.toPlainText(pattern).trim();
        if (text.length() == 0) {
            return null;
        }
        for (int i = 0; i < text.length(); i++) {
            if (TEXT_SEARCH_SPECIALS.indexOf(text.charAt(i)) >= 0) {
                return null;
            }
        }
        Operator jqlOperator = FilterUtils.toOperator(SqlOperator.LIKE, false, false);
        return new Result(new SimpleClause(field, jqlOperator, ValueOperand.ofPattern(text)), false);
    }

    /**
     * A date-time comparison with JQL's minutes: a lower bound is rounded down and an upper bound
     * up, and = becomes the minute range around the value; != is left to the engine.
     */
    private Result translateDateTime(String field, Operator operator, Object value) throws Exception {
        LocalDateTime time = toDateTime(value);
        if (time == null) {
            return null;
        }
        LocalDateTime floor = time.truncatedTo(ChronoUnit.MINUTES);
        LocalDateTime ceiling = floor.equals(time) ? floor : floor.plusMinutes(1);
        JqlClause lower = new SimpleClause(field, Operator.GREATER_EQUALS, ValueOperand.ofString(JQL_DATE_TIME.format(floor)));
        JqlClause upper = new SimpleClause(field, Operator.LESS_EQUALS, ValueOperand.ofString(JQL_DATE_TIME.format(ceiling)));
        switch (operator) {
            case BIGGER:
            case BIGGER_EQUAL:
                return new Result(lower, false);
            case SMALLER:
            case SMALLER_EQUAL:
                return new Result(upper, false);
            case EQUAL:
                return new Result(new LogicalClause(lower, LogicalOperator.And, upper), false);
            default:
                return null;
        }
    }

    /**
     * column [NOT] IN (values). NULL items match nothing: IN leaves them out, and NOT IN with one is
     * never true, so it stays with the engine.
     */
    private Result translateIn(Term columnTerm, List<Term> items, boolean notIn) throws Exception {
        ColumnInfo column = columnOf(columnTerm);
        Operator operator = notIn ? Operator.NOT_IN : Operator.IN;
        if (column == null || items == null || !isOperatorSupported(column, operator) || !isKeyOperatorAllowed(column, operator)) {
            return null;
        }
        int type = FilterUtils.getUrlType(column);
        if (type == Types.TIMESTAMP) {
            return null;
        }
        ValueListOperand list = new ValueListOperand();
        for (Term item : items) {
            Object value = constantValue(item);
            if (value == null) {
                if (notIn) {
                    return null;
                }
                continue;
            }
            String text = type == Types.DATE ? formatDate(value) : valueText(value);
            if (Checks.isEmpty(text)) {
                return null;
            }
            list.add(FilterUtils.toFilterValue(text, type, false));
        }
        if (list.size() == 0) {
            return null;
        }
        String field = FilterUtils.getFieldName(column);
        return new Result(new SimpleClause(field, operator, list), true);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The column a term names, or null when it is no column of the table.
     */
    private ColumnInfo columnOf(Term term) {
        if (!(term instanceof ValueClause)) {
            return null;
        }
        return columns.getColumn(((ValueClause) term).getColumnName());
    }

    /**
     * The value of a literal, a bound parameter or another constant term. Throws when it cannot be
     * read.
     */
    private Object constantValue(Term term) throws Exception {
        if (term instanceof Literal) {
            return ((Literal) term).getValue();
        }
        if (term instanceof ParameterClause) {
            if (state == null) {
                throw new QueryException("The parameter " + ((ParameterClause) term).getParameterName() + " has no value here.");
            }
            return state.findParameter(((ParameterClause) term).getParameterName()).getValue();
        }
        if (term != null && term.isConstant()) {
            return term.evaluate(state, null);
        }
        throw new QueryException("Not a constant.");
    }

    /**
     * "other:supportedoperators" lists the operators a column takes in JQL: =, !=, &lt;&gt;, &gt;,
     * &gt;=, &lt;, &lt;=, LIKE, NOT LIKE, IN, NOT IN, IS, IS NOT (commas between them).
     */
    private static boolean isOperatorSupported(ColumnInfo column, Operator operator) {
        String list = column.getProperty("other:supportedoperators");
        if (Checks.isEmpty(list)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (parseOperator(item) == operator) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SQL operator written as in "other:supportedoperators", or null.
     */
    static Operator parseOperator(String text) {
        String symbol = text == null ? "" : text.trim().replaceAll("[\\s_]+", " ").toUpperCase(java.util.Locale.ROOT);
        switch (symbol) {
            case "=": case "EQUAL": return Operator.EQUAL;
            case "!=": case "<>": case "NOT EQUAL": return Operator.NOT_EQUAL;
            case ">": case "BIGGER": return Operator.BIGGER;
            case ">=": case "BIGGER EQUAL": return Operator.BIGGER_EQUAL;
            case "<": case "SMALLER": return Operator.SMALLER;
            case "<=": case "SMALLER EQUAL": return Operator.SMALLER_EQUAL;
            case "LIKE": return Operator.LIKE;
            case "NOT LIKE": return Operator.NOT_LIKE;
            case "IN": return Operator.IN;
            case "NOT IN": return Operator.NOT_IN;
            case "IS": return Operator.IS;
            case "IS NOT": return Operator.IS_NOT;
            default: return null;
        }
    }

    private boolean isKeyOperatorAllowed(ColumnInfo column, Operator operator) {
        if (!clientSideKeyColumns || operator == Operator.EQUAL || operator == Operator.IN) {
            return true;
        }
        return !(column.isKey() || Checks.containsIgnoreCase(KEY_COLUMNS, column.getName(), true));
    }

    /** The operator with its sides swapped: 1 &lt; x is x &gt; 1. */
    private static Operator mirror(Operator operator) {
        switch (operator) {
            case EQUAL: return Operator.EQUAL;
            case NOT_EQUAL: return Operator.NOT_EQUAL;
            case BIGGER: return Operator.SMALLER;
            case BIGGER_EQUAL: return Operator.SMALLER_EQUAL;
            case SMALLER: return Operator.BIGGER;
            case SMALLER_EQUAL: return Operator.BIGGER_EQUAL;
            default: return null;
        }
    }

    /** The operator of NOT (x op v). */
    private static Operator invert(Operator operator) {
        if (operator == null) {
            return null;
        }
        switch (operator) {
            case EQUAL: return Operator.NOT_EQUAL;
            case NOT_EQUAL: return Operator.EQUAL;
            case BIGGER: return Operator.SMALLER_EQUAL;
            case BIGGER_EQUAL: return Operator.SMALLER;
            case SMALLER: return Operator.BIGGER_EQUAL;
            case SMALLER_EQUAL: return Operator.BIGGER;
            case LIKE: return Operator.NOT_LIKE;
            case NOT_LIKE: return Operator.LIKE;
            case IS: return Operator.IS_NOT;
            case IS_NOT: return Operator.IS;
            default: return null;
        }
    }

    private static void splitAnd(Term term, List<Term> parts) {
        if (term == null) {
            return;
        }
        if (term instanceof BinaryClause && ((BinaryClause) term).getOperator() == LogicalOperator.And) {
            splitAnd(((BinaryClause) term).getLeft(), parts);
            splitAnd(((BinaryClause) term).getRight(), parts);
        } else {
            parts.add(term);
        }
    }

    private static JqlClause and(JqlClause left, JqlClause right) {
        return left == null ? right : new LogicalClause(left, LogicalOperator.And, right);
    }

    /**
     * A value as JQL text: numbers without exponent (and whole doubles without ".0"), anything
     * else by its string form.
     */
    private static String valueText(Object value) {
        if (value instanceof Double || value instanceof Float || value instanceof java.math.BigDecimal) {
            java.math.BigDecimal decimal = value instanceof java.math.BigDecimal ? (java.math.BigDecimal) value
                    : new java.math.BigDecimal(value.toString());
            return decimal.stripTrailingZeros().toPlainString();
        }
        return String.valueOf(value);
    }

    /**
     * A date value as JQL writes it: yyyy-MM-dd.
     */
    private String formatDate(Object value) {
        if (value instanceof Date) {
            return JQL_DATE.format(LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(((Date) value).getTime()), ZoneId.systemDefault()));
        }
        LocalDateTime time = toDateTime(value);
        return time == null ? null : JQL_DATE.format(time);
    }

    /**
     * A date or date-time value (a java.util.Date, or text "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss[.f]]",
     * with T or a space, with or without an offset) as a local date-time in the JQL zone; null when
     * it is none.
     */
    private LocalDateTime toDateTime(Object value) {
        ZoneId zone = timeZone != null ? timeZone.toZoneId() : null;
        if (value instanceof Date) {
            java.time.Instant instant = java.time.Instant.ofEpochMilli(((Date) value).getTime());
            return LocalDateTime.ofInstant(instant, zone != null ? zone : ZoneId.systemDefault());
        }
        String text = value.toString().trim();
        if (text.length() == 10) {
            try {
                return LocalDate.parse(text).atStartOfDay();
            } catch (DateTimeParseException e) {
                return null;
            }
        }
        String iso = text.replace(' ', 'T');
        try {
            OffsetDateTime withOffset = OffsetDateTime.parse(normalizeOffset(iso));
            return zone != null ? withOffset.atZoneSameInstant(zone).toLocalDateTime() : withOffset.toLocalDateTime();
        } catch (DateTimeParseException e) {
            // no offset: the value is taken as written
        }
        try {
            return LocalDateTime.parse(iso);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * "+0200" and "+02" offsets as "+02:00", which OffsetDateTime reads.
     */
    private static String normalizeOffset(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*T[^+-]*)([+-])(\\d{2}):?(\\d{2})?$").matcher(text);
        if (m.matches()) {
            return m.group(1) + m.group(2) + m.group(3) + ":" + (m.group(4) != null ? m.group(4) : "00");
        }
        return text;
    }
}

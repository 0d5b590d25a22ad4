package SolviVan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * Builds the request for one page of an issue search, the SEARCH paging mode of Issues and of its
 * child tables (Comments, Worklogs, IssueChangelogs ...).
 * <p>
 * The JQL is the criteria and ORDER BY as JqlTranslator writes them (a condition it cannot write, or
 * only widened, is left to the engine, which filters the rows again), with the pseudo columns the
 * translator does not know (the JQL column, the comment search of Issues), and "ORDER BY id" when
 * the ORDER BY is not sent and UseDefaultOrderBy is set. The fields asked for are those of the
 * columns the statement uses (a child table's other:expandConfig).
 * <p>
 * On Cloud (setExpand(true)) the request goes to {@code search/jql} and pages with nextPageToken; on
 * Server to {@code search} with startAt. A JQL with OR is sent as a POST body
 * ({@link #getSerializedRequest()}); otherwise everything is in the URL.
 */
public class IssueSearchUrlBuilder
{
    /** Expansions of an issue that are not fields (read under the issue, beside "fields"). */
    private static final String[] EXPANSIONS = { "renderedFields", "changelog", "transitions", "names", "schema",
        "operations", "editmeta", "versionedRepresentations" };

    protected final Filter filter;
    protected final ParameterSource layout;
    protected String timeZone;
    protected boolean expand;
    protected boolean strictFiltering;
    protected List<Clause> selection;
    protected ResultSchema schema;
    protected int pageSize;
    protected String startAt;
    protected boolean defaultOrderById = true;
    protected boolean includeCustomFields;
    protected int restrictedPageSize = -1;
    protected String nextPageToken;

    // results of build()
    protected String url;
    protected int rowsLimit = -1;
    protected int rowsSkip = -1;
    protected int nextStart;
    protected boolean orOperator;
    protected boolean userJql;
    protected String serializedRequest;

    /** True when the JQL selects exactly the rows of the criteria. */
    private boolean complete;

    public IssueSearchUrlBuilder(Filter filter, ParameterSource layout)
    {
        this.filter = filter;
        this.layout = layout;
    }

    /** The Jira instance's time zone (an id such as "Europe/Berlin"); JQL dates are read in it. */
    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    /** True on Cloud: search/jql, paged by nextPageToken. */
    public void setExpand(boolean expand)
    {
        this.expand = expand;
    }

    /** True when key columns (Id, Key, IssueId, IssueKey) are compared on the client except for = and IN. */
    public void setStrictFiltering(boolean strictFiltering)
    {
        this.strictFiltering = strictFiltering;
    }

    /** The select list of the statement; a "*" item is a null entry. */
    public void setSelection(List<Clause> selection)
    {
        this.selection = selection;
    }

    /** The table's definition: other:expandConfig, other:SubRepeatElementXPath, other:supportsSqlLimit. */
    public void setSchema(ResultSchema schema)
    {
        this.schema = schema;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /** The start index of the page ("0" for the first). */
    public void setStartAt(String startAt)
    {
        this.startAt = startAt;
    }

    /** Whether "ORDER BY id" is sent when the statement's ORDER BY is not. */
    public void setDefaultOrderById(boolean defaultOrderById)
    {
        this.defaultOrderById = defaultOrderById;
    }

    /**
     * IncludeCustomFields: when every column is read, all fields ("*all") are asked for rather than
     * the fields of the table's columns.
     */
    public void setCheckTotalCount(boolean includeCustomFields)
    {
        this.includeCustomFields = includeCustomFields;
    }

    /** A page size an earlier page of the statement fixed; -1 when none. */
    public void setRestrictedPageSize(int restrictedPageSize)
    {
        this.restrictedPageSize = restrictedPageSize;
    }

    /** The token of the page to read (Cloud). */
    public void setNextPageToken(String nextPageToken)
    {
        this.nextPageToken = nextPageToken;
    }

    /** The request's resource, relative to the REST prefix, with its query string for a GET. */
    public String getUrl()
    {
        return url;
    }

    /**
     * The number of rows from the start of the result that the statement can use (LIMIT plus OFFSET),
     * or -1 when the pages must be read to the end.
     */
    public int getRowsLimit()
    {
        return rowsLimit;
    }

    /** The number of leading rows that were not requested; -1 when none. */
    public int getRowsSkip()
    {
        return rowsSkip;
    }

    /** The start index of the page built. */
    public int getNextStart()
    {
        return nextStart;
    }

    /** True when the JQL joins conditions with OR; the request is then a POST. */
    public boolean hasOrOperator()
    {
        return orOperator;
    }

    /**
     * True when the JQL has more than single-value conditions joined by AND (an OR, or JQL the user
     * gave): a value the server does not know is then an error rather than an empty result.
     */
    public boolean hasSearchPayload()
    {
        return orOperator || userJql;
    }

    /** The JSON body of the POST; null for a GET. */
    public String getSerializedRequest()
    {
        return serializedRequest;
    }

    public void build() throws DataException
    {
        try
        {
            buildRequest();
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ProviderException(e.getMessage(), e);
        }
    }

    private void buildRequest() throws Exception
    {
        nextStart = parseStart(startAt);
        String jql = buildJql();
        LinkedHashSet<String> fields = new LinkedHashSet<String>();
        LinkedHashSet<String> expansions = new LinkedHashSet<String>();
        collectFields(fields, expansions);
        int maxResults = restrictedPageSize > 0 ? restrictedPageSize : pageSize;

        computeRange();

        String resource = JiraServerInfo.getSearchPath(expand);
        if (orOperator)
        {
            url = resource;
            serializedRequest = serialize(jql, fields, expansions, maxResults);
            return;
        }
        serializedRequest = null;
        StringBuilder query = new StringBuilder(resource);
        appendParam(query, "jql", jql);
        if (expand)
        {
            if (!PlatformUtil.isNullOrEmpty(nextPageToken))
                appendParam(query, "nextPageToken", nextPageToken);
        }
        else
        {
            appendParam(query, "startAt", Integer.toString(nextStart));
        }
        if (maxResults > 0)
            appendParam(query, "maxResults", Integer.toString(maxResults));
        appendParam(query, "fields", String.join(",", fields));
        if (!expansions.isEmpty())
            appendParam(query, "expand", String.join(",", expansions));
        url = query.toString();
    }

    /**
     * LIMIT is honoured (rowsLimit) only for a table of issues whose whole criteria went into the JQL
     * and whose statement has no ORDER BY: then any rows of the server's order are the right ones.
     * OFFSET stays with the engine, so its rows are read too.
     */
    private void computeRange()
    {
        rowsLimit = -1;
        rowsSkip = -1;
        QueryRange range = filter != null ? filter.getRange() : null;
        if (range == null || range.getLimit() < 0 || !complete)
            return;
        if (filter.getOrderBy() != null && !filter.getOrderBy().isEmpty())
            return;
        if (schema != null && !PlatformUtil.isNullOrEmpty(schema.getProperty("other:SubRepeatElementXPath")))
            return;
        if (schema != null && !PlatformUtil.toBoolean(schema.getProperty("other:supportsSqlLimit"), false))
            return;
        rowsLimit = range.getLimit() + Math.max(range.getOffset(), 0);
    }

    // ---------------------------------------------------------------- JQL

    /**
     * The JQL: JqlTranslator writes the criteria and ORDER BY; the pseudo columns it cannot write
     * are taken here from the top level of the criteria (an AND part): JQL = 'text' (the user's JQL,
     * whose ORDER BY then wins), Comments = 'text' (a search of the comments) and Comments IS NOT
     * NULL (issues with comments).
     */
    private String buildJql() throws Exception
    {
        complete = true;
        userJql = false;
        JqlQuery userQuery = null;
        JqlClause pseudo = null;
        Term rest = null;
        List<Term> parts = new ArrayList<Term>();
        splitAnd(filter != null ? filter.getCondition() : null, parts);
        for (Term part : parts)
        {
            RangeClause range = part instanceof RangeClause ? (RangeClause) part : null;
            ColumnInfo column = range != null ? columnOf(range.getLeft()) : null;
            if (column != null && isUserJqlColumn(column))
            {
                Object value = constantOf(range.getRight());
                if (range.getOperator() != Operator.EQUAL || value == null)
                {
                    complete = false;
                    continue;
                }
                JqlQuery parsed = new JqlQueryParser(PlatformUtil.valueToString(value)).parse();
                userJql = true;
                if (parsed.hasOrderBy() && userQuery == null)
                    userQuery = parsed;
                JqlClause where = parsed.getWhere();
                if (where != null)
                {
                    where.setParenthesized(true);
                    pseudo = and(pseudo, where);
                }
            }
            else if (column != null && PlatformUtil.equalsIgnoreCase(column.getName(), "Comments")
                && range.getOperator() == Operator.IS_NOT)
            {
                pseudo = and(pseudo, FilterUtils.createCommentFilter());
            }
            else if (column != null && isSearchText(column) && range.getOperator() == Operator.EQUAL
                && constantOf(range.getRight()) != null)
            {
                // A text search selects by words, so the engine filters again.
                complete = false;
                pseudo = and(pseudo, new SimpleClause(FilterUtils.getFieldName(column),
                    FilterUtils.toOperator(SqlOperator.EQUAL, false, true),
                    FilterUtils.toFilterValue(PlatformUtil.valueToString(constantOf(range.getRight())), 12, true)));
            }
            else if (readsUserJql(part))
            {
                complete = false;
            }
            else
            {
                rest = rest == null ? part : new BinaryClause(rest, LogicalOperator.And, part);
            }
        }

        JqlTranslator translator = new JqlTranslator(layout);
        translator.setClientSideKeyColumns(strictFiltering);
        if (!PlatformUtil.isNullOrEmpty(timeZone))
            translator.setTimeZone(TimeZone.getTimeZone(timeZone));
        JqlQuery translated = translator.buildQuery(rest, userQuery != null ? null : (filter != null ? filter.getOrderBy() : null));
        if (translator.requiresClientFiltering())
            complete = false;
        orOperator = translator.hasOrOperator() || containsOr(pseudo);

        JqlQuery query = userQuery != null ? userQuery : translated;
        query.setWhere(and(pseudo, translated.getWhere()));
        if (!query.hasOrderBy() && defaultOrderById)
            query.addOrderBy("id", false);
        return query.toString();
    }

    private static void splitAnd(Term term, List<Term> parts)
    {
        if (term == null)
            return;
        if (term instanceof BinaryClause && ((BinaryClause) term).getOperator() == LogicalOperator.And)
        {
            splitAnd(((BinaryClause) term).getLeft(), parts);
            splitAnd(((BinaryClause) term).getRight(), parts);
        }
        else
        {
            parts.add(term);
        }
    }

    private static JqlClause and(JqlClause left, JqlClause right)
    {
        if (left == null)
            return right;
        if (right == null)
            return left;
        return new LogicalClause(left, LogicalOperator.And, right);
    }

    /** The JQL pseudo column, whose value is JQL itself. */
    private static boolean isUserJqlColumn(ColumnInfo column)
    {
        return PlatformUtil.equalsIgnoreCase(column.getName(), "JQL") && isPseudo(column);
    }

    /** True when the term reads the JQL pseudo column below its top (under OR or NOT): no JQL can say it. */
    private boolean readsUserJql(Term term)
    {
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        collectNames(term, names);
        for (String name : names)
        {
            ColumnInfo column = layout != null ? layout.getColumn(name) : null;
            if (column != null && isUserJqlColumn(column))
                return true;
        }
        return false;
    }

    private static boolean isPseudo(ColumnInfo column)
    {
        return PlatformUtil.toBoolean(column.getProperty("other:ispseudocolumn"), false)
            || PlatformUtil.toBoolean(column.getProperty("IsPseudoColumn"), false);
    }

    /**
     * A pseudo column read as an aggregate (Issues.Comments) takes the text to search for: its "="
     * is a text search (~).
     */
    private static boolean isSearchText(ColumnInfo column)
    {
        return isPseudo(column) && !PlatformUtil.isNullOrEmpty(column.getProperty("other:aggregate"));
    }

    private ColumnInfo columnOf(Term term)
    {
        if (!(term instanceof ValueClause) || layout == null)
            return null;
        return layout.getColumn(((ValueClause) term).getName());
    }

    private static Object constantOf(Term term)
    {
        if (term instanceof Constant)
            return ((Constant) term).getValue();
        Literal literal = term != null ? term.getLiteral() : null;
        return literal != null ? literal.getValue() : null;
    }

    private static boolean containsOr(JqlClause clause)
    {
        if (!(clause instanceof LogicalClause))
            return false;
        LogicalClause logical = (LogicalClause) clause;
        return logical.getOperator() == LogicalOperator.Or || containsOr(logical.getLeftClause())
            || containsOr(logical.getRightClause());
    }

    private static int parseStart(String text)
    {
        try
        {
            return text == null ? 0 : Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    // ---------------------------------------------------------------- fields

    /**
     * The fields to read and the issue expansions to ask for. A child table reads the fields of its
     * other:expandConfig ("entry;fields[;expand]"); the Issues table those of the columns the
     * statement uses (all of them for SELECT *: "*all" with IncludeCustomFields).
     */
    protected void collectFields(LinkedHashSet<String> fields, LinkedHashSet<String> expansions)
    {
        String config = schema != null ? schema.getProperty("other:expandConfig") : null;
        boolean childTable = schema != null && !PlatformUtil.isNullOrEmpty(schema.getProperty("other:SubRepeatElementXPath"));
        if (!PlatformUtil.isNullOrEmpty(config))
        {
            String[] parts = config.split(";");
            String list = parts.length > 1 ? parts[1] : parts[0];
            for (String field : list.split(","))
            {
                if (!field.trim().isEmpty())
                    fields.add(field.trim());
            }
            if (parts.length > 2 && PlatformUtil.toBoolean(parts[2].trim(), false))
                expansions.add(parts[0].trim());
            // an entry Jira only sends when expanded (changelog) is expanded on Server as on Cloud
            addField(fields, expansions, parts[0].trim());
        }

        List<ColumnInfo> columns = usedColumns();
        if (columns == null && !childTable && includeCustomFields)
        {
            fields.add("*all");
            columns = new ArrayList<ColumnInfo>();
        }
        if (columns == null)
            columns = allColumns();
        for (ColumnInfo column : columns)
        {
            // A pseudo column is an input; the reader maps no path for it.
            if (isPseudo(column))
                continue;
            if (!childTable)
            {
                addField(fields, expansions, column.getProperty("other:relativexpath"));
                addField(fields, expansions, column.getProperty("AttributeXPath"));
                addField(fields, expansions, column.getProperty("other:aggregate"));
                String expandParameter = column.getProperty("other:expandparameter");
                if (!PlatformUtil.isNullOrEmpty(expandParameter))
                    fields.add(expandParameter);
            }
            addField(fields, expansions, column.getProperty("other:absolutexpath"));
            addField(fields, expansions, column.getProperty("other:renderedxpath"));
        }
        if (fields.isEmpty())
            fields.add("id");
    }

    /**
     * The field (or expansion) a path of an issue reads: "fields/summary" and "fields_customfield_1_name"
     * read summary and customfield_1, "renderedFields/description" the renderedFields expansion.
     */
    private static void addField(LinkedHashSet<String> fields, LinkedHashSet<String> expansions, String path)
    {
        if (PlatformUtil.isNullOrEmpty(path))
            return;
        String relative = path;
        if (relative.startsWith("/json/issues/"))
            relative = relative.substring("/json/issues/".length());
        else if (relative.startsWith("/json/"))
            return;
        while (relative.startsWith("/"))
            relative = relative.substring(1);
        if (relative.startsWith("fields/") || relative.startsWith("fields_"))
        {
            String rest = relative.substring("fields/".length());
            String field;
            if (rest.startsWith("customfield_"))
            {
                int end = "customfield_".length();
                while (end < rest.length() && Character.isDigit(rest.charAt(end)))
                    end++;
                field = rest.substring(0, end);
            }
            else
            {
                int end = 0;
                while (end < rest.length() && rest.charAt(end) != '/' && rest.charAt(end) != '_')
                    end++;
                field = rest.substring(0, end);
            }
            if (!field.isEmpty())
                fields.add(field);
            return;
        }
        int end = relative.indexOf('/');
        String first = end < 0 ? relative : relative.substring(0, end);
        for (String expansion : EXPANSIONS)
        {
            if (expansion.equalsIgnoreCase(first))
                expansions.add(expansion);
        }
    }

    /** The columns the statement uses (select list, criteria, ORDER BY); null when it selects "*". */
    private List<ColumnInfo> usedColumns()
    {
        if (selection == null || selection.isEmpty() || layout == null)
            return null;
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (Clause item : selection)
        {
            if (item == null || !collectNames(item, names))
                return null;
        }
        if (filter != null && !collectNames(filter.getCondition(), names))
            return null;
        if (filter != null && filter.getOrderBy() != null)
        {
            for (OrderClause order : filter.getOrderBy())
            {
                if (!collectNames(order.getTerm(), names))
                    return null;
            }
        }
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (String name : names)
        {
            ColumnInfo column = layout.getColumn(name);
            if (column != null)
                columns.add(column);
        }
        return columns;
    }

    /** Adds the columns a term reads; false for a term whose columns cannot be told ("t.*"). */
    private static boolean collectNames(Term term, LinkedHashSet<String> names)
    {
        if (term == null || term instanceof Constant || term instanceof Literal || term instanceof ParameterClause)
            return true;
        if (term instanceof ValueClause)
        {
            String name = ((ValueClause) term).getName();
            if ("*".equals(name))
                return false;
            names.add(name);
            return true;
        }
        if (term instanceof ExpressionColumn)
            return collectNames(((ExpressionColumn) term).getExpression(), names);
        if (term instanceof ColumnClause)
        {
            for (Term argument : ((ColumnClause) term).getArguments())
            {
                if (!collectNames(argument, names))
                    return false;
            }
            return true;
        }
        if (term instanceof BinaryClause)
            return collectNames(((BinaryClause) term).getLeft(), names) && collectNames(((BinaryClause) term).getRight(), names);
        if (term instanceof RangeClause)
            return collectNames(((RangeClause) term).getLeft(), names) && collectNames(((RangeClause) term).getRight(), names);
        if (term instanceof NotClause)
            return collectNames(((NotClause) term).getOperand(), names);
        if (term instanceof InClause)
        {
            if (!collectNames(((InClause) term).getLeft(), names))
                return false;
            for (Term item : ((InClause) term).getItems())
            {
                if (!collectNames(item, names))
                    return false;
            }
            return true;
        }
        if (term instanceof ListClause)
        {
            for (Term item : ((ListClause) term).getItems())
            {
                if (!collectNames(item, names))
                    return false;
            }
            return true;
        }
        return false;
    }

    private List<ColumnInfo> allColumns()
    {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        if (layout != null)
        {
            for (ColumnInfo column : layout.getColumns())
                columns.add(column);
        }
        return columns;
    }

    // ---------------------------------------------------------------- request text

    private String serialize(String jql, LinkedHashSet<String> fields, LinkedHashSet<String> expansions, int maxResults)
    {
        StringBuilder json = new StringBuilder("{");
        json.append("\"jql\":").append(PlatformUtil.escapeJson(jql, true));
        if (expand)
        {
            if (!PlatformUtil.isNullOrEmpty(nextPageToken))
                json.append(",\"nextPageToken\":").append(PlatformUtil.escapeJson(nextPageToken, true));
        }
        else
        {
            json.append(",\"startAt\":").append(nextStart);
        }
        if (maxResults > 0)
            json.append(",\"maxResults\":").append(maxResults);
        json.append(",\"fields\":[");
        boolean first = true;
        for (String field : fields)
        {
            json.append(first ? "" : ",").append(PlatformUtil.escapeJson(field, true));
            first = false;
        }
        json.append(']');
        if (!expansions.isEmpty())
        {
            // Cloud's search/jql takes the expansions as one comma-separated string, Server's search as a list.
            if (expand)
            {
                json.append(",\"expand\":").append(PlatformUtil.escapeJson(String.join(",", expansions), true));
            }
            else
            {
                json.append(",\"expand\":[");
                first = true;
                for (String expansion : expansions)
                {
                    json.append(first ? "" : ",").append(PlatformUtil.escapeJson(expansion, true));
                    first = false;
                }
                json.append(']');
            }
        }
        return json.append('}').toString();
    }

    protected static void appendParam(StringBuilder query, String name, String value)
    {
        if (value == null)
            return;
        query.append(query.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(encode(value));
    }

    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }
}

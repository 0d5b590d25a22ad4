package SolviVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the request builders (RequestBuilder and its subclasses): turns a statement on one
 * REST table into the resource path and query string of its request. The caller gives the table
 * (its definition, a Query), its columns, the WHERE criteria and the paging values, then calls
 * build(): each AND-ed condition is offered to addCondition (what a subclass cannot send stays a
 * pending clause the engine applies to the rows), then the subclass builds the URL (buildQuery) in
 * the field url from the table's RuleSet (getOptions) and the parameters.
 *
 * <p>As a JqlClauseTranslator it tells a pushdown filter how much of a WHERE the request takes:
 * translate, supports and canRewrite build the request for the clause and read what addCondition
 * took as request parameters or path and what stayed in getPendingClauses().
 *
 * <p>Several getters and setters here map onto members RequestBuilder declares (the skip count is
 * the startAt sent, the result offset the page size); those are abstract here.
 */
public abstract class BaseRequestBuilder implements SearchCommand, JqlClauseTranslator {
    /**
     * The parts of the statement a builder reads: the WHERE condition and the select list (a
     * WildcardClause for "*").
     */
    public static class StatementParts {
        private final Term where;
        private final List<Clause> clauses;

        public StatementParts(Term where, List<Clause> clauses) {
            this.where = where;
            this.clauses = clauses;
        }

        public Term getWhere() {
            return where;
        }

        public List<Clause> getClauses() {
            return clauses;
        }
    }

    /** The table definition ("other:*" attributes). settings is the same object. */
    protected RequestResult table;
    protected RequestResult settings;
    /** The table's columns. columns is the same object. */
    protected final ParameterSource params;
    protected final ParameterSource columns;
    /** The statement's WHERE and select list; never null. */
    protected StatementParts statement;
    protected StatementType statementType = StatementType.SELECT;
    /** The connection. */
    protected Context context;
    /** The clauses the server does not apply; the engine must. */
    protected final PendingClauses clauses = new PendingClauses();
    /**
     * The request being built: the resource path (relative to the API prefix) and, after
     * buildQuery, its query string. Subclasses write the chosen path here (RequestBuilder's
     * appendParams appends the parameters to it); JqlQueryBuilder and CudParameterBuilder name it
     * requestUrl and query in the lines that set it, which are slips for url.
     */
    protected String url;
    protected boolean searchMode;
    protected boolean cloud;
    protected ApiType apiVersion;
    protected Map<?, ?> fieldMap;
    protected String baseUrl;
    private boolean cloudKnown;
    private PathOptions options;
    /** The table's columns under the name CudParameterBuilder uses (params). */
    protected ParameterSource paramSource;
    /** The action of the request (SELECT, or the INSERT, UPDATE or DELETE being built). */
    protected OperationType operation = OperationType.SELECT;
    /**
     * The request an INSERT, UPDATE or DELETE builds (CudParameterBuilder.prepareOrder): the
     * write path with its placeholders filled and the other parameters as query string.
     */
    protected String query;
    /** How ConnectionStringParser.buildUrl builds a write path (0: path and query string). */
    protected int mode = 0;
    /** The connection's time zone (the Timezone property or the user's), for date values sent. */
    protected String timeZone;
    /** The conditions the last build offered to addCondition. */
    private final List<Term> offered = new ArrayList<Term>();

    /**
     * @param query the table definition (or a parsed SELECT, whose WHERE and select list are used).
     * @param source the table's columns.
     */
    public BaseRequestBuilder(Query query, ParameterSource source) {
        this.params = source;
        this.columns = source;
        this.paramSource = source;
        this.statement = new StatementParts(null, wildcard());
        if (query instanceof TableDescriptor) {
            setTable((TableDescriptor) query);
        } else if (query instanceof SelectQuery) {
            SelectQuery select = (SelectQuery) query;
            List<Clause> items = new ArrayList<Clause>();
            for (Clause item : select.getColumns()) {
                items.add(item == null ? new WildcardClause() : item);
            }
            this.statement = new StatementParts(select.getWhere(), items);
        }
    }

    private static List<Clause> wildcard() {
        List<Clause> items = new ArrayList<Clause>();
        items.add(new WildcardClause());
        return items;
    }

    public void setTable(TableDescriptor definition) {
        RequestResult result = null;
        if (definition instanceof RequestResult) {
            result = (RequestResult) definition;
        } else if (definition != null) {
            result = new RequestResult(definition.getName(), definition.getType(), definition.getDescription(), definition.getAttributes());
        }
        this.table = result;
        this.settings = result;
        this.options = null;
    }

    /**
     * The table's attributes (setTable under the name JiraScreenRowsAction uses).
     */
    public void setConfig(TableDescriptor config) {
        setTable(config);
    }

    /**
     * The WHERE condition to translate; the select list stays "*".
     */
    public void setCriteria(Term criteria) {
        this.statement = new StatementParts(criteria, this.statement.getClauses());
    }

    public void setStatementType(StatementType type) {
        this.statementType = type;
        this.operation = operationOf(type);
        this.options = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setConnection(Context connection) {
        setContext(connection);
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * Whether the connection is Jira Cloud (also the full-text flag of RequestBuilder).
     */
    public void setCloud(boolean cloud) {
        this.cloud = cloud;
        this.cloudKnown = true;
        this.options = null;
        setFullText(cloud);
    }

    public abstract void setFullText(boolean fullText);

    public void setApiVersion(ApiType apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setFieldMap(Map<?, ?> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The first row to ask for (the startAt sent).
     */
    public void setStartIndex(int startIndex) {
        setSkipCount(startIndex);
    }

    public int getStartIndex() {
        return getSkipCount();
    }

    /**
     * The rows per page (the maxResults sent).
     */
    public void setPageSize(int pageSize) {
        setResultOffset(pageSize);
    }

    /**
     * A positive size replaces the page size: the page size the server gave before, or the total
     * of a Groups request.
     */
    public void setRestrictedPageSize(int size) {
        if (size > 0) {
            setRowLimit(size);
        }
    }

    public abstract void setSkipCount(int skip);

    public abstract int getSkipCount();

    public abstract void setResultOffset(int offset);

    public abstract void setRowLimit(int limit);

    public abstract int getRowTo();

    public abstract String getParentXPath();

    public abstract void setSourceFilter(SourceFilter sourceFilter);

    public abstract void addParameter(QueryParam param);

    /**
     * The row path the chosen path set gives (such as "/json/values"), or null. JqlQueryBuilder
     * overrides it.
     */
    public String getRenderedUrl() {
        return null;
    }

    /**
     * The equality filters kept for the request body. JqlQueryBuilder overrides it.
     */
    public List<PendingFilter> getPendingFilters() {
        return new ArrayList<PendingFilter>();
    }

    /**
     * Whether the connection is Jira Cloud: as setCloud said, otherwise as the
     * connection's server information says.
     */
    protected boolean isCloud() {
        if (cloudKnown) {
            return cloud;
        }
        return context != null && JiraServerInfo.isCloud(context);
    }

    /**
     * The options and read paths of the table's RuleSet for this request.
     */
    public PathOptions getOptions() {
        if (options == null) {
            String name = table != null ? table.getName() : null;
            // a service desk's queue view reads through the Queues paths (RequestBuilder.getIssueSource)
            name = table != null && !PlatformUtil.isEmpty(table.getProperty("other:queueViewQueueId")) ? "Queues" : name;
            options = new PathOptions(name == null ? null : ResourceRegistry.find(name), isCloud(), operationOf(statementType));
        }
        return options;
    }

    private static OperationType operationOf(StatementType type) {
        if (type == StatementType.INSERT) {
            return OperationType.INSERT;
        }
        if (type == StatementType.UPDATE) {
            return OperationType.UPDATE;
        }
        if (type == StatementType.DELETE) {
            return OperationType.DELETE;
        }
        return OperationType.SELECT;
    }

    /**
     * Builds the request: init, the WHERE conditions, the expand names, then buildQuery.
     */
    public void build() throws QueryException {
        // The user searches' parameters depend on the server's version (JqlQueryBuilder): the
        // builder takes the connection's server information as JqlPermissionFilter gives it
        // (LicenseContexts.forTable), also when an operation builds the request itself.
        if (context instanceof JiraConnection && table != null) {
            setSourceFilter(JiraServerInfo.fetchServerInfo(context, table.getName()));
        }
        init();
        translate(statement.getWhere());
        collectExpandNames();
        buildQuery();
    }

    /**
     * Starts a build over: no pending clause, no URL.
     */
    public void init() throws QueryException {
        clauses.clear();
        offered.clear();
        url = null;
        options = null;
    }

    protected abstract void buildQuery() throws QueryException;

    /**
     * Adds the expand names the selected columns need. JqlQueryBuilder overrides it.
     */
    public void collectExpandNames() throws QueryException {
    }

    /**
     * Offers one condition; true when the server applies it fully. A null left side (no column, or
     * a condition the builder cannot read) leaves the condition to the engine. The default passes it
     * to applyFilter.
     */
    public boolean addCondition(Operator operator, Expression left, Expression right, boolean nullOK, Term condition)
            throws QueryException {
        return applyFilter(operator, left, right, nullOK, condition);
    }

    /**
     * addCondition under the name CudParameterBuilder uses; the default leaves the condition to the
     * engine.
     */
    public boolean applyFilter(Operator operator, Operand left, Operand right, boolean nullOK, Term condition)
            throws QueryException {
        clauses.add(new PendingClause(condition, ClausePosition.Where));
        return false;
    }

    /**
     * Offers an ORDER BY item; true when the server sorts by it. The default does not.
     */
    public boolean addOrderBy(OrderItem order) {
        return false;
    }

    /**
     * Offers the OFFSET; true when the request applies it. The default does not.
     */
    public boolean translateOffset(Term offset) {
        return false;
    }

    /**
     * Offers the LIMIT; true when the request applies it. The default does not.
     */
    public boolean translateLimit(Term limit) {
        return false;
    }

    // Offers each AND-ed condition: "col op constant" and "col [NOT] IN (constants)" with the
    // column's Expression and the value's; anything else with null sides.
    private void translate(Term where) throws QueryException {
        if (where == null) {
            return;
        }
        if (where instanceof BinaryClause && ((BinaryClause) where).getOperator() == LogicalOperator.And) {
            translate(((BinaryClause) where).getLeft());
            translate(((BinaryClause) where).getRight());
            return;
        }
        offered.add(where);
        if (where instanceof RangeClause) {
            RangeClause range = (RangeClause) where;
            Operator operator = range.getOperator();
            ColumnInfo column = columnOf(range.getLeft());
            if (column != null && (operator == Operator.IS || operator == Operator.IS_NOT)) {
                addCondition(operator, new Expression(column),
                    new Expression(null, null, null, ConnectionStringParser.ValueKind.NULL), false, where);
                return;
            }
            if (range.getRight() instanceof ListClause) {
                translateList(operator, column, ((ListClause) range.getRight()).getItems(), where);
                return;
            }
            if (column != null && FilterValue.isConstant(range.getRight())) {
                String value = FilterValue.constantText(range.getRight());
                addCondition(operator, new Expression(column), new Expression(null, value, null,
                    value == null ? ConnectionStringParser.ValueKind.NULL : ConnectionStringParser.ValueKind.VALUE), false, where);
                return;
            }
            addCondition(operator, null, null, false, where);
            return;
        }
        if (where instanceof InClause) {
            InClause in = (InClause) where;
            translateList(in.isNegated() ? Operator.NOT_IN : Operator.IN, columnOf(in.getLeft()), in.getItems(), where);
            return;
        }
        addCondition(Operator.UNKNOWN, null, null, false, where);
    }

    // "col [NOT] IN (constants)", as an InClause or as the provider's RangeClause with a ListClause.
    private void translateList(Operator operator, ColumnInfo column, List<Term> items, Term where) throws QueryException {
        List<String> values = new ArrayList<String>();
        boolean constants = column != null;
        for (Term item : items) {
            constants = constants && FilterValue.isConstant(item);
            if (constants) {
                values.add(FilterValue.constantText(item));
            }
        }
        if (constants) {
            addCondition(operator, new Expression(column), new Expression(null, values.isEmpty() ? null : values.get(0), values,
                ConnectionStringParser.ValueKind.LIST), false, where);
        } else {
            addCondition(operator, null, null, false, where);
        }
    }

    private ColumnInfo columnOf(Term term) {
        if (term instanceof ValueClause && columns != null) {
            return columns.getColumn(((ValueClause) term).getName());
        }
        return null;
    }

    /**
     * The clauses the engine must still apply.
     */
    public List<PendingClause> getPendingClauses() {
        return clauses;
    }

    /**
     * Whether the request can be sent as the whole of its WHERE: it builds, its path (for an
     * INSERT, UPDATE or DELETE the write path, getUrl) has no unfilled placeholder, and nothing is
     * left to the engine.
     */
    public boolean canExecute() {
        try {
            if (getUrl() == null) {
                build();
            }
            String built = getUrl();
            return built != null && built.indexOf('{') < 0 && clauses.getWhere() == null;
        } catch (QueryException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- JqlClauseTranslator

    /**
     * Builds the request with the clause (its NOT when negated) as the WHERE: true when every
     * condition of it that build() offers to addCondition is taken into the request's parameters
     * or path, none being left as a pending clause. The clause is added to translated (with no JQL)
     * as exact when nothing at all is pending; otherwise the request only narrows the rows (a
     * parameter sent while the engine still filters, such as a text search for LIKE).
     */
    @Override
    public boolean translate(Term clause, List<TranslatedClause> translated, boolean negated) throws Exception {
        Term where = negated ? new NotClause(clause) : clause;
        buildFor(where);
        for (Term condition : offered) {
            if (isPending(condition)) {
                return false;
            }
        }
        if (translated != null) {
            translated.add(new TranslatedClause(where, null, clauses.getWhere() == null));
        }
        return true;
    }

    /**
     * True when the request built for the clause takes all of it and leaves nothing to the engine.
     */
    @Override
    public boolean supports(Term clause) {
        try {
            List<TranslatedClause> translated = new ArrayList<TranslatedClause>();
            return translate(clause, translated, false) && translated.get(0).isExact();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the request built for the clause takes at least one of its conditions, so it reads
     * fewer rows although the engine still filters them.
     */
    @Override
    public boolean canRewrite(Term clause) {
        try {
            buildFor(clause);
        } catch (QueryException e) {
            return false;
        }
        for (Term condition : offered) {
            if (!isPending(condition)) {
                return true;
            }
        }
        return false;
    }

    private void buildFor(Term where) throws QueryException {
        setCriteria(where);
        build();
    }

    private boolean isPending(Term condition) {
        for (PendingClause pending : clauses) {
            if (pending.kind == ClausePosition.Where && pending.clause == condition) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the table pages by next-page token (its reading is handed to PagedResultsStep).
     */
    public boolean requiresPagedResults() {
        return PagingConfig.fromRequest(table).hasNextPageToken();
    }

    /**
     * Whether the request reads a single entity (a filter on a key or single-entity column), so
     * no further page follows it.
     */
    public boolean hasMoreRows() {
        return isIdFilterPresent();
    }

    /**
     * Whether a key or single-entity filter went into the request. JqlQueryBuilder overrides it.
     */
    public boolean isIdFilterPresent() {
        return false;
    }

    /**
     * Whether the response is a root array (the row path is "/json").
     */
    public boolean isJsonOutput() {
        return PlatformUtil.equalsIgnoreCase(getRenderedUrl(), "/json");
    }

    /**
     * The LIMIT the request applies, or -1.
     */
    public int getEndCount() {
        return getRowTo();
    }

    /**
     * The row path of the chosen path, or null.
     */
    public String getRowPath() {
        return getRenderedUrl();
    }

    /**
     * The sub-repeat path (the table's parentSubRepeatElementXPath), or null.
     */
    public String getSubRepeatPath() {
        return getParentXPath();
    }

    /**
     * The resource path and query string built.
     */
    public String getResourcePath() {
        return url;
    }

    /**
     * Whether the request is a POST with a body (the builder kept filters for the body).
     */
    public boolean usePost() {
        return !getPendingFilters().isEmpty();
    }

    public List<BodyElement> getBodyElements() {
        return new ArrayList<BodyElement>(getPendingFilters());
    }

    // INSERT, UPDATE and DELETE (CudParameterBuilder): the caller gives the table (setTable), the
    // action (setStatementType), the WHERE (setCriteria) and the VALUES or SET clauses
    // (setSetClauses), then calls process or prepare and reads getUrl and getParameters.

    /**
     * The column = value clauses of the INSERT or UPDATE (its VALUES or SET), each a ValueClause
     * with the column's name and its value.
     */
    public void setSetClauses(List<? extends Clause> setClauses) {
        clauses.setSetClauses(setClauses);
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The table's RuleSet for this request (getOptions under the name CudParameterBuilder uses).
     */
    protected PathOptions config() {
        return getOptions();
    }

    /**
     * A WHERE value as it goes into the request (decoded where the column's type requires it).
     */
    protected String formatValue(ColumnInfo column, String value) {
        return value == null || column == null ? value : RequestBuilder.decodeValue(column, value);
    }

    /**
     * A timestamp with its zone written without the colon, as Jira reads it
     * ("2024-01-02T03:04:05.000+0100").
     */
    protected static String formatDateTime(String value) {
        return RequestBuilder.stripTimeZoneColon(value);
    }

    /**
     * Builds the request (build under the names the INSERT and UPDATE operations use).
     */
    public void process() throws QueryException {
        build();
    }

    public void prepare() throws QueryException {
        build();
    }

    /**
     * The request built: for an INSERT, UPDATE or DELETE the write path with its placeholders
     * filled and the other parameters as query string ("issue/10001?notifyUsers=false").
     */
    public String getUrl() {
        return query != null ? query : url;
    }

    public String getPath() {
        return getUrl();
    }

    /**
     * The payload fields an INSERT or UPDATE sends (CudParameterBuilder.resolveParentPath), as the
     * list type the caller names; empty for any other builder.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getParameters() {
        if (this instanceof CudParameterBuilder) {
            return (List<T>) (List<?>) ((CudParameterBuilder) this).resolveParentPath();
        }
        return new ArrayList<T>();
    }

    /**
     * The key conditions an INSERT collected for reading its rows back
     * (CudParameterBuilder.getFilter), or null.
     */
    public FilterExpression getFilterValues() {
        if (this instanceof CudParameterBuilder) {
            return ((CudParameterBuilder) this).getFilter();
        }
        return null;
    }

    /**
     * The inserted item as conditions: each VALUES column = its value, joined with AND (null
     * when there is none).
     */
    public Term getTarget() {
        Term target = null;
        for (Clause clause : clauses.getSetClauses()) {
            ValueNode value = clause.getValue();
            Term condition = new RangeClause(new ValueClause(clause.getName()), Operator.EQUAL,
                value != null ? value : new ValueNode(ValueType.NULL, null));
            target = target == null ? condition : new BinaryClause(target, LogicalOperator.And, condition);
        }
        return target;
    }
}

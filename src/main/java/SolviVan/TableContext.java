package SolviVan;

import java.util.List;

/**
 * The table an INSERT, UPDATE or DELETE writes to, as its operation sees it: the statement context,
 * the connection, the statement (Value), the table's definition (its "other:*" attributes), its
 * columns and the REST API its requests go to. It makes the request builder
 * (CudParameterBuilder) of the statement and the error handler of its requests. Its other names
 * (TableSettings, UpdateInput) are subclasses; create gives the bottom one.
 */
public class TableContext {
    protected final ParameterContext context;
    protected final Context connection;
    protected final Value value;
    protected final RequestResult table;
    protected final ParameterSource layout;
    private final boolean cloud;
    private final ApiType apiType;

    protected TableContext(ParameterContext context, Value value) throws QueryException {
        this.context = context;
        this.value = value;
        this.connection = (Context) context.getObject("connection");
        RequestResult definition = value.getTable();
        if (definition == null) {
            // The table's name as the statement wrote it, for the error.
            definition = ConnectionStringParser.lookupTable(connection, value.getDataCache().getName(), true);
        }
        this.table = definition;
        this.layout = ConnectionStringParser.getTable(connection, definition.getName());
        this.cloud = JiraServerInfo.isCloud(connection);
        this.apiType = JiraServerInfo.getApiTypeFor((Parameters) context, definition.getAttribute("other:apiendpoint"));
        // An INSERT ... SELECT reads its source rows and writes its result rows through the
        // connection's data provider, which serves this statement from now on.
        this.connection.setDataProvider(new DataProvider(context, connection));
    }

    /**
     * The table of the statement in this statement context.
     */
    public static UpdateInput create(ParameterContext context, Value value) throws QueryException {
        return new UpdateInput(context, value);
    }

    public String getTableName() {
        return table.getName();
    }

    /** The table's definition (name and "other:*" attributes). */
    public TableInfo getTableInfo() {
        return table;
    }

    /** The table's columns. */
    public ParameterSource getParameterSource() {
        return layout;
    }

    public ParameterSource getTable() {
        return layout;
    }

    /** The table's columns, as the JSON body writer looks them up by name. */
    public TableSchema getSchema() {
        return layout;
    }

    /**
     * Whether an INSERT reads the rows it made back from the table, by the key values of the request
     * and of its response, instead of reporting the response rows (other:supportsBulk, the tables
     * whose create request answers for many items at once).
     */
    public boolean isBulkInsert() {
        return Checks.toBoolean(table.getAttribute("other:supportsBulk"), false);
    }

    /**
     * Whether an UPDATE reports the table's rows as read again after it, instead of the response's
     * rows (other:clearAutoPrefix on the table).
     */
    public boolean isClearAutoPrefix() {
        return Checks.toBoolean(table.getAttribute("other:clearAutoPrefix"), false);
    }

    /**
     * Whether an UPDATE sends a whole item merged from the current row and the values set (the
     * workflows API of Jira Cloud).
     */
    public boolean isMergeUpdate() {
        return cloud;
    }

    /** Whether the connection is Jira Cloud (the flag of the table's write rules). */
    public boolean isCloud() {
        return cloud;
    }

    /** The REST API the table's requests go to (its other:apiendpoint, else APIVersion). */
    public ApiType getApiType() {
        return apiType;
    }

    public ApiType getRequestOptions() {
        return apiType;
    }

    /** The API's name as JiraServerInfo.parseApiType reads it back. */
    public String getApiVersionName() {
        return apiType == ApiType.SERVICE_DESK ? "servicedeskapi" : apiType.name();
    }

    /**
     * The error handler of a request of this table for the action (which failures mean "not
     * found").
     */
    public JiraErrorHandler createErrorHandler(OperationType operation) {
        JiraErrorHandler handler = new JiraErrorHandler(connection);
        handler.setFieldId(table.getName());
        handler.setOperation(operation);
        return handler;
    }

    public JiraErrorHandler getResponseSettings(OperationType operation) {
        return createErrorHandler(operation);
    }

    /**
     * The request builder of the statement for the action: the statement's VALUES or SET, and its
     * WHERE.
     */
    public CudParameterBuilder createBuilder(RequestResult target, OperationType operation) throws QueryException {
        return createBuilder(value.getFilter(), operation);
    }

    public CudParameterBuilder createParameterBuilder(StatementSource source, OperationType operation) throws QueryException {
        return createBuilder(value.getFilter(), operation);
    }

    /**
     * The request builder for the action with the VALUES or SET and the WHERE of the given criteria
     * (a row copied from a source table).
     */
    public CudParameterBuilder createFilterBuilder(Filter filter, OperationType operation) throws QueryException {
        return createBuilder(filter, operation);
    }

    private CudParameterBuilder createBuilder(Filter filter, OperationType operation) throws QueryException {
        CudParameterBuilder builder = new CudParameterBuilder(table, layout);
        builder.setContext(connection);
        builder.setStatementType(statementTypeOf(operation));
        builder.setCloud(cloud);
        builder.setApiVersion(apiType);
        builder.setCriteria(filter.getCondition());
        builder.setSetClauses(filter.getClauses());
        builder.setSendNotifications(connection.getBoolean("NotifyUsers", true));
        if (setsDate(filter.getClauses())) {
            builder.setTimeZone(JiraUtils.getTimezone(connection));
        }
        return builder;
    }

    // A date value is sent in the connection's time zone, which may take a request to learn.
    private boolean setsDate(List<Clause> clauses) {
        for (Clause clause : clauses) {
            ColumnInfo column = layout.getColumn(clause.getName());
            if (column != null && column.getDataType() == 93) {
                return true;
            }
        }
        return false;
    }

    private static StatementType statementTypeOf(OperationType operation) {
        if (operation == OperationType.INSERT) {
            return StatementType.INSERT;
        }
        if (operation == OperationType.UPDATE) {
            return StatementType.UPDATE;
        }
        if (operation == OperationType.DELETE) {
            return StatementType.DELETE;
        }
        return StatementType.SELECT;
    }
}

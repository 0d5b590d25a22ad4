/*
 * Decides how much of a statement's filtering can be pushed into a JQL-based request builder.
 * handleOperation stores the statement context, builds a search command through
 * createSearchCommand and buildSearchCommand, then applies the Workflows update and write-guard
 * shortcuts before checking the WHERE clause. The WHERE check uses isClauseSupported, which falls
 * back to rewritePendingClauses on failure. getFieldRestriction chooses a slicing mode per table
 * and column from fixed rules and the restrictedFields table. Shared state flows between calls:
 * prepareContext and buildSearchCommand set licensed, prepareContext sets clientSideKeyColumns,
 * and prepareRequest sets skipPermissionCheck, which shouldSkipClause later reads.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;

public class JqlPermissionFilter extends PushdownFilter {

    // lowercase table name -> columns whose filters are always handled completely
    private final static Hashtable restrictedFields = createRestrictedFields();

    /**
     * Set in prepareContext and set again in buildSearchCommand; it turns on full text in every
     * builder and changes several slicing limits in getFieldRestriction.
     */
    private boolean licensed;
    /**
     * Set by prepareRequest from the FROM source and read by shouldSkipClause; if the source is
     * neither a TableSource nor a DerivedTable, the previous value is kept.
     */
    private boolean skipPermissionCheck;
    /**
     * True for any KeyColumnOperators value other than "Server-Side"; it is passed to the SEARCH
     * builder and gates the strict-filtering rule in getFieldRestriction.
     */
    private boolean clientSideKeyColumns;

    /**
     * Keys are written in lowercase because getFieldRestriction looks them up with Checks.toKey of
     * the table name, while the column names are matched with Checks.isEqual.
     */
    private static Hashtable createRestrictedFields() {
        Hashtable fields = new Hashtable<>();
        fields.put("assignableusers", new String[] { "ProjectId", "ProjectKey" });
        fields.put("boardconfiguration", new String[] { "BoardId" });
        fields.put("boardissues", new String[] { "BoardId" });
        fields.put("boardsprints", new String[] { "BoardId" });
        fields.put("customfieldcontext", new String[] { "CustomFieldId" });
        fields.put("epics", new String[] { "BoardId" });
        fields.put("filtersusers", new String[] { "FilterId" });
        fields.put("groupsusers", new String[] { "GroupName", "GroupId" });
        fields.put("issuecustomfieldoptions", new String[] { "CustomFieldId", "Context", "OptionId" });
        fields.put("issuesusers", new String[] { "IssueKey", "Name" });
        fields.put("issuelinktypes", new String[] { "Id" });
        fields.put("permissiongrants", new String[] { "PermissionSchemeId" });
        fields.put("projectcomponents", new String[] { "ProjectId", "ProjectKey" });
        fields.put("projectroleactors", new String[] { "ProjectId", "ProjectKey", "RoleId" });
        fields.put("projectroles", new String[] { "ProjectId", "ProjectKey" });
        fields.put("projectspermissionscheme", new String[] { "ProjectId", "ProjectKey" });
        fields.put("projectsusers", new String[] { "ProjectKey", "Name" });
        fields.put("projectversions", new String[] { "ProjectId", "ProjectKey" });
        fields.put("roleactors", new String[] { "RoleId" });
        fields.put("securitylevels", new String[] { "SecuritySchemeId" });
        fields.put("sprintissues", new String[] { "SprintId" });
        fields.put("sprints", new String[] { "BoardId", "Id" });
        fields.put("votes", new String[] { "IssueKey", "IssueId" });
        fields.put("watchers", new String[] { "IssueId", "IssueKey" });
        fields.put("issueremotelinks", new String[] { "IssueId", "IssueKey" });
        fields.put("workflowprojects", new String[] { "WorkflowId" });
        fields.put("workflowprojectsissuetypes", new String[] { "WorkflowId", "ProjectId" });
        fields.put("projectworkflows", new String[] { "ProjectId" });
        fields.put("historicalworkflows", new String[] { "WorkflowId" });
        fields.put("statusworkflows", new String[] { "StatusId" });
        fields.put("statusprojects", new String[] { "StatusId" });
        fields.put("statusprojectsissuetypes", new String[] { "StatusId", "ProjectId" });
        fields.put("workflowschemeprojects", new String[] { "WorkflowSchemeId" });
        fields.put("screentabfields", new String[] { "ScreenId", "TabId" });
        fields.put("screentabs", new String[] { "ScreenId" });
        fields.put("projectissuetypescreenschemes", new String[] { "ProjectId" });
        fields.put("workflowstatuses", new String[] { "Name" });
        fields.put("workflowstatuscategories", new String[] { "Key" });

        return fields;
    }

    @Override
    protected void collectRestrictedClauses(Term clause) {
        if (clause instanceof BinaryClause) {
            BinaryClause binaryClause = (BinaryClause) clause;
            if (binaryClause.getOperator() == LogicalOperator.And) {
                collectRestrictedClauses(binaryClause.getLeft());
                collectRestrictedClauses(binaryClause.getRight());
            }
        }
        else if (clause instanceof NestedTerm) {
            collectRestrictedClauses(((NestedTerm) clause).getInner());
        }
        else if (clause instanceof RangeClause) {
            RangeClause rangeClause = (RangeClause) clause;

            // Parsed as ((IN with a ValueList) or a PredicateClause) and a ValueClause on the
            // left; for example, ProjectKey IN ('A','B') is collected, while ProjectKey = 'A' is
            // not.
            boolean restrictedClause = (rangeClause.getOperator() == Operator.IN && rangeClause.getRight() instanceof ValueList || clause instanceof PredicateClause)
                && rangeClause.getLeft() instanceof ValueClause;
                
            if (restrictedClause) {
                restrictedClauses.add(rangeClause);
            }
        }
    }

    @Override
    protected PushdownResult prepareContext(QueryModel model) {
        // Read before super.prepareContext so the key-column mode is already known to anything
        // that call triggers.
        clientSideKeyColumns = !Checks.isEqual(connection.getProperty("KeyColumnOperators"), "Server-Side");
        licensed = new LicenseContext((JiraConnection) connection).isLicensed();

        return super.prepareContext(model);
    }

    @Override
    protected SearchCommand createSearchCommand(ParameterSource queryParams, Value url) {
        try {
            DataCache dataCache = url.getDataCache();
            if (dataCache.isEmpty()) {
                return null;
            }

            table schemaTable = ConnectionStringParser.resolveTable(connection, dataCache.getCatalog(), dataCache.getSchema(), dataCache.getTable(), true, false);
            RequestBuilder command = buildSearchCommand(queryParams, url, schemaTable);
            command.setSearchMode(true);
            command.setConnection(connection);

            return command;
        }
        catch (Exception e) {
            lastError = e;
            return null;
        }
    }

    /**
     * Picks the builder from the table function and statement type: SEARCH or USE_JQL under SELECT
     * get dedicated builders, any other SELECT gets JqlQueryBuilder, and every other statement
     * gets CudParameterBuilder. Only the last two receive the source filter.
     */
    private RequestBuilder buildSearchCommand(ParameterSource queryParams, Value url, table schemaTable) throws SchemaException {
        // Reads statementContext, so handleOperation must have stored the context before this
        // runs.
        licensed = new LicenseContext((JiraConnection) connection).isLicensed();

        String function = TableFunctions.functionOf(schemaTable);
        StatementType operation = statementContext.getStatement().getType();
        // Computed for every call but used only by the generic builders further down; the two
        // early returns ignore it.
        LicenseContext sourceFilter = LicenseContexts.forTable((JiraConnection) connection, url);
        if (operation == StatementType.SELECT) {
            if ("SEARCH".equals(function)) {
                JiraJqlSearchBuilder requestBuilder = new JiraJqlSearchBuilder(url, queryParams);
                requestBuilder.setFullText(licensed);
                requestBuilder.setClientSideKeyColumns(clientSideKeyColumns);
                requestBuilder.setTable(schemaTable);
                requestBuilder.setStatementType(operation);

                return requestBuilder;
            }
            else if ("USE_JQL".equals(function)) {
                JqlRequestBuilder requestBuilder = new JqlRequestBuilder(url, queryParams);

                requestBuilder.setFullText(licensed);
                requestBuilder.setTable(schemaTable);
                requestBuilder.setStatementType(operation);

                return requestBuilder;
            }
        }

        RequestBuilder requestBuilder;        
        if (operation == StatementType.SELECT) {
            requestBuilder = new JqlQueryBuilder(schemaTable, queryParams);
        }
        else {
            // For non-SELECT statements the resolved table is cast to QueryParameters; a table
            // that does not implement it throws, and createSearchCommand turns that into a null
            // command.
            requestBuilder = new CudParameterBuilder((QueryParameters) schemaTable, queryParams);
        }

        requestBuilder.setFullText(licensed);
        requestBuilder.setTable(schemaTable);
        requestBuilder.setStatementType(operation);
        requestBuilder.setSourceFilter(sourceFilter);
        return requestBuilder;
    }

    @Override
    protected boolean isClauseSupported(Term clause, FilterContext filter) {
        if (searchCommand == null) {
            return false;
        }

        boolean supported;
        try {
            supported = ((JqlClauseTranslator) searchCommand).translate(clause, new ArrayList<TranslatedClause>(), false);
        } 
        catch (Exception e) {
            lastError = e;
            supported = false;
        }

        if (!supported) {
            rewritePendingClauses(ClausePosition.Where);
        }
        return supported;
    }

    @Override
    protected void rewritePendingClauses(ClausePosition type) {
        for (PendingClause stmt : searchCommand.getPendingClauses()) {
            if (stmt.kind == type) {
                if (stmt.clause instanceof RangeClause) {
                    RangeClause rangeClause = (RangeClause) stmt.clause;
                    // Parsed as PredicateClause or (EQUAL and a Key on the right), so any operator
                    // on a PredicateClause qualifies.
                    if (rangeClause instanceof PredicateClause || rangeClause.getOperator() == Operator.EQUAL && rangeClause.getRight() instanceof Key) {
                        stmt.clause = rangeClause.getRight();
                    }
                }

                registerClause(stmt.clause, type);
            }
        }
    }

    @Override
    protected Object getFieldRestriction(RangeClause filterClause, DataCache dataCache, String fieldName) throws SchemaException {
        table schemaTable = ConnectionStringParser.lookupTable(connection, dataCache.getTable(), true);

        if (Checks.isEqual(dataCache.getTable(), "IssuePriorities") && Checks.isEqual(fieldName, "ProjectId")) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 100);
        }
        else if (Checks.isEqual(dataCache.getTable(), "Projects") && Checks.isOneOf(new String[] { "id", "key" }, fieldName, true)) {
            return licensed ? new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 50) : new SlicingMode(SlicingMode.SlicingType.Ultimate, -1);
        }
        else if (Checks.isEqual(dataCache.getTable(), "Users") && Checks.isEqual(fieldName, "AccountId") && licensed) {
            return new SlicingMode(SlicingMode.SlicingType.Ultimate, -1);
        }
        else if (Checks.isEqual(dataCache.getTable(), "MyPermissions") && Checks.isEqual(fieldName, "Key") && licensed) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 50);
        }
        else if (Checks.isEqual(dataCache.getTable(), "Comments") && Checks.isEqual(fieldName, "Id") && licensed) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 1000);
        }
        else if (Checks.isEqual(dataCache.getTable(), "Worklogs") && Checks.isEqual(fieldName, "Id")) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 1000);
        }
        else if (Checks.isEqual(dataCache.getTable(), "CustomFieldContext") && Checks.isEqual(fieldName, "Id")) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 100);
        }
        else if (Checks.isEqual(dataCache.getTable(), "ProjectsIssueTypes") && Checks.isEqual(fieldName, "projectid")) {
            return licensed ? new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 50) : new SlicingMode(SlicingMode.SlicingType.Ultimate, -1);
        }
        else if (Checks.isEqual(dataCache.getTable(), "IssueTypeScreenSchemes") && Checks.isEqual("IssueTypeScreenSchemeId", fieldName)) {
            return new SlicingMode(SlicingMode.SlicingType.RestrictedIn, 50);
        }

        // A column listed for this table in restrictedFields is always treated as Ultimate, ahead
        // of the schema-based rule below.
        String uniqueName = Checks.toKey(dataCache.getTable());
        if (restrictedFields.containsKey(uniqueName)) {
            String[] columns = (String[]) restrictedFields.get(uniqueName);
            for (String column : columns) {
                if (Checks.isEqual(column, fieldName)) {
                    return new SlicingMode(SlicingMode.SlicingType.Ultimate, -1);
                }
            }
        }

        // Ultimate is chosen here only when all three hold: the table is a search or issues table,
        // key columns run client side, and the column is marked strictFiltering. The schemaTable
        // from the first lookup is used only in this check.
        if (columnSchema != null) {
            boolean strictFiltering = Checks.toBoolean(columnSchema.getColumn(fieldName).getProperty("other:strictFiltering"), false);
            boolean isSearchTable = Checks.toBoolean(schemaTable.getProperty("other:IsSearch"), false) || IssueTables.isIssuesTable(schemaTable);
            if (isSearchTable && clientSideKeyColumns && strictFiltering) {
                return new SlicingMode(SlicingMode.SlicingType.Ultimate, -1);
            }
        }

        // Cases no rule matched are left to the base class.
        return super.getFieldRestriction(filterClause, dataCache, fieldName);
    }

    @Override
    public PushdownResult prepareRequest(requestSpec request) throws Exception {
        if (request.getQuery().getFrom().getSource() instanceof TableSource) {
            skipPermissionCheck = ((TableSource) request.getQuery().getFrom().getSource()).getJoinCondition() == null;
        }
        else if (request.getQuery().getFrom().getSource() instanceof DerivedTable) {
            skipPermissionCheck = true;
        }

        return super.prepareRequest(request);
    }

    @Override
    protected boolean shouldSkipClause(QueryClause clause, FilterContext filter) {
        if (skipPermissionCheck) {
            return false;
        }

        return super.shouldSkipClause(clause, filter);
    }
    
    @Override
    protected boolean supportsClause(Term clause) {
        if (searchCommand instanceof JqlClauseTranslator) {
            JqlClauseTranslator jqlSearchBuilder = (JqlClauseTranslator) searchCommand;
            return jqlSearchBuilder.supports(clause);
        }

        return super.supportsClause(clause);
    }

    @Override
    protected boolean canRewriteClause(Term clause) {
        if (searchCommand instanceof JqlClauseTranslator) {
            JqlClauseTranslator jqlSearchBuilder = (JqlClauseTranslator) searchCommand;
            return jqlSearchBuilder.canRewrite(clause);
        }

        return super.canRewriteClause(clause);
    }

    @Override
    public PushdownResult handleOperation(StatementContext action) throws Exception {
        // Stored first because buildSearchCommand, reached through createSearchCommand, reads the
        // statement type from it.
        this.statementContext = action;
         
        Value searchUrl = statementContext.getStatement().getTarget();
        searchCommand = createSearchCommand(ConnectionStringParser.parametersFor(connection, searchUrl.getTableName()), searchUrl);

        WhereClause whereClause = searchUrl.getWhere();

        // UPDATE on Workflows that references Workflows is reported as completely handled
        if (action.getStatement().getType() == StatementType.UPDATE
                && Checks.isEqual(searchUrl.getTableName(), "Workflows")
                && referencesWorkflows(searchUrl)) {
            // Returns before the write guard and the WHERE translation, so these updates are never
            // checked by either.
            return new PushdownResponse(PushdownLevel.Complete);
        }

        StatementType queryType = action.getStatement().getType();

        if ((queryType == StatementType.UPDATE || queryType == StatementType.DELETE) && new WriteGuard((JiraConnection) connection).isBlocked(action.getStatement())) {
            // Only UPDATE and DELETE are checked against the write guard; a blocked statement gets
            // no pushdown.
            return new PushdownResponse(PushdownLevel.None);
        }
        
        FilterContext filter = connection.createFilterContext(searchUrl);
        // A statement without a WHERE clause is reported as None.
        boolean supported = whereClause != null && isClauseSupported((Term) whereClause, filter);

        // A translatable clause still yields None when the built request reports it cannot
        // execute.
        if (supported && !((RequestBuilder) searchCommand).canExecute()) {
            supported = false;
        }

        return supported ? new PushdownResponse(PushdownLevel.Complete) : new PushdownResponse(PushdownLevel.None);
    }

    /**
     * Returns true as soon as any clause in the target's clause list names the Workflows table,
     * and false when the list is null or no clause names it.
     */
    private static boolean referencesWorkflows(Value searchUrl) {
        ClauseList searchCriteria = searchUrl.getClauses();
        if (searchCriteria == null) {
            return false;
        }

        for (Clause clause : (ClauseList<Clause>) searchCriteria) {
            if (Checks.isEqual(clause.getTableName(), "Workflows")) {
                return true;
            }
        }
        return false;
    }
}

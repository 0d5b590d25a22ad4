/*
 * Decides, through a JqlSearchRequestBuilder, which parts of a query go into the request and which
 * are handled client-side. processRequest stores the request, builds and configures the builder
 * via initOperators, then asks evaluateCriteria whether the WHERE clause is fully supported,
 * answering Complete or None. resolveFieldValue returns a Restriction for key and lookup columns,
 * and collectFilters gathers AND-connected comparisons into pushableFilters. The flags
 * clientSideHandling, limitedAccess and skipCriteria are set by prepareQuery, initOperators and
 * processFilterRequest, and read by the later checks.
 */
package EvdaRen;

import java.util.HashMap;

public class JqlSearchHandler extends BaseSearchHandler {
    /**
     * Maps a lower-cased table name to the columns whose comparisons resolveFieldValue answers
     * with an Ultimate restriction; lookups lower-case the table name, so keys must stay lower
     * case, while column names are matched ignoring case.
     */
    private static final HashMap<String, String[]> KEY_COLUMNS = buildKeyColumnMap();
    /**
     * Read from SearchOptions in initOperators; it narrows Projects id/key to RestrictedIn 50 and
     * makes users.accountId an Ultimate restriction.
     */
    private boolean limitedAccess;
    /**
     * Set by processFilterRequest when the filter query is a SelectStatement with no FROM or a
     * bare TableSource; while true, canPushOrderBy refuses every ORDER BY item. Other query shapes
     * leave the earlier value in place.
     */
    private boolean skipCriteria;
    /**
     * True unless the KeyColumnOperators property equals Server-Side ignoring case; passed to the
     * builder and used by the strict-filtering check in resolveFieldValue.
     */
    private boolean clientSideHandling;

    private static HashMap<String, String[]> buildKeyColumnMap() {
        HashMap<String, String[]> result = new HashMap<>();
        result.put("boardconfiguration", new String[]{"BoardId"});
        result.put("boardissues", new String[]{"BoardId"});
        result.put("boardsprints", new String[]{"BoardId"});
        result.put("customfieldcontext", new String[]{"CustomFieldId"});
        result.put("epics", new String[]{"BoardId", "Id", "Key"});
        result.put("filtersusers", new String[]{"FilterId"});
        result.put("groupsusers", new String[]{"GroupName", "GroupId"});
        result.put("issuecustomfieldoptions", new String[]{"CustomFieldId", "Context", "OptionId"});
        result.put("issuesusers", new String[]{"IssueKey", "Name"});
        result.put("issuelinktypes", new String[]{"Id"});
        result.put("mypermissions", new String[]{"permissions"});
        result.put("permissiongrants", new String[]{"PermissionSchemeId"});
        result.put("projectcomponents", new String[]{"ProjectId", "ProjectKey"});
        result.put("projectroleactors", new String[]{"ProjectId", "ProjectKey", "RoleId"});
        result.put("projectroles", new String[]{"ProjectId", "ProjectKey"});
        result.put("projectspermissionscheme", new String[]{"ProjectId", "ProjectKey"});
        result.put("projectsusers", new String[]{"ProjectKey", "Name"});
        result.put("projectversions", new String[]{"ProjectId", "ProjectKey"});
        result.put("roleactors", new String[]{"RoleId"});
        result.put("securitylevels", new String[]{"SecuritySchemeId"});
        result.put("sprintissues", new String[]{"SprintId"});
        result.put("sprints", new String[]{"BoardId", "Id"});
        result.put("votes", new String[]{"IssueKey", "IssueId"});
        result.put("watchers", new String[]{"IssueId", "IssueKey"});
        result.put("issueremotelinks", new String[]{"IssueId", "IssueKey"});
        result.put("workflowprojects", new String[]{"WorkflowId"});
        result.put("workflowprojectsissuetypes", new String[]{"WorkflowId", "ProjectId"});
        result.put("statusworkflows", new String[]{"StatusId"});
        result.put("statusprojects", new String[]{"StatusId"});
        result.put("statusprojectsissuetypes", new String[]{"StatusId", "ProjectId"});
        result.put("workflowschemeprojects", new String[]{"WorkflowSchemeId"});
        return result;
    }

    @Override
    protected Result prepareQuery(QueryPlan queryPlan) {
        // Recomputed on every prepare, so a changed property takes effect on the next query.
        this.clientSideHandling = !Utils.equalsIgnoreCase(searchContext.getProperty("KeyColumnOperators"), "Server-Side");
        return super.prepareQuery(queryPlan);
    }

    @Override
    public void initOperators() throws JiraException {
        limitedAccess = new SearchOptions((SearchContext) searchContext).isLimitedAccess();
        SearchOptions queryParams = JiraTable.getSearchOptions((SearchContext) searchContext, operationRequest.getStatement().getQuery());
        requestBuilder = new JqlSearchRequestBuilder();
        // Settings come from the statement's table; other:isissues also forces search mode, so
        // useJql is true for issue tables even without other:IsSearch.
        SearchSettings settings = SearchSettingsFactory.getSettings(searchContext, null, null, operationRequest.getStatement().getQuery().getTableName(), true, false);
        boolean isIssues = Utils.toBoolean(settings.getSetting("other:isissues"), false);
        boolean useJql = Utils.toBoolean(settings.getSetting("other:IsSearch"), false) || isIssues;
        ((JqlSearchRequestBuilder) requestBuilder).setSearchMode(useJql);
        ((JqlSearchRequestBuilder) requestBuilder).setClientSideKeyColumns(this.clientSideHandling);
        ((JqlSearchRequestBuilder) requestBuilder).setLimitedAccess(limitedAccess);
        ((JqlSearchRequestBuilder) requestBuilder).setIssues(isIssues);
        ((JqlSearchRequestBuilder) requestBuilder).setSearchOptions(queryParams);
        ((JqlSearchRequestBuilder) requestBuilder).setUseJql(useJql || Utils.toBoolean(settings.getSetting("other:useJql"), false));
        requestBuilder.setConfig(settings.getConfig());
    }

    @Override
    protected boolean evaluateCriteria(Criterion criterion, EvalContext ec) {
        // When this property is true the criterion is declined without marking the WHERE clause
        // client-side, unlike the unsupported path below.
        if (Utils.parseBoolean(searchContext.getProperty("HandleCriteriaClientSide"), false)) {
            return false;
        }
        boolean supported = false;
        if (requestBuilder == null) {
            return false;
        }
        try {
            // The non-short-circuit & calls requiresClientFiltering even when supports returns
            // false; an exception is kept in lastError and leaves supported false, so the WHERE
            // clause falls back to client-side.
            supported = requestBuilder.supports(criterion, null, false) & !((JqlSearchRequestBuilder) requestBuilder).requiresClientFiltering();
        } catch (Exception exception) {
            lastError = exception;
        }
        if (!supported) {
            markClientSide(QueryClause.Where);
        }
        return supported;
    }

    @Override
    protected Object resolveFieldValue(Comparison comp, Clause tbl, String columnName) throws JiraException {
        SearchSettings searchSettings = SearchSettingsFactory.getTableSettings(searchContext, tbl.getName(), true);
        // Checks run in order and the first match wins: IssuePriorities.ProjectId gets
        // RestrictedIn 100, Projects id/key gets RestrictedIn 50 under limited access or Ultimate
        // otherwise, and users.accountId gets Ultimate only under limited access.
        if (Utils.equalsIgnoreCase(tbl.getName(), "IssuePriorities") && Utils.equalsIgnoreCase(columnName, "ProjectId")) {
            return new Restriction(Restriction.RestrictionType.RestrictedIn, 100);
        }
        if (Utils.equalsIgnoreCase(tbl.getName(), "Projects") && Utils.contains(new String[]{"id", "key"}, columnName, true)) {
            return this.limitedAccess ? new Restriction(Restriction.RestrictionType.RestrictedIn, 50) : new Restriction(Restriction.RestrictionType.Ultimate, -1);
        }
        if (Utils.equalsIgnoreCase(tbl.getName(), "users") && Utils.equalsIgnoreCase(columnName, "accountId") && this.limitedAccess) {
            return new Restriction(Restriction.RestrictionType.Ultimate, -1);
        }
        // Example: table Epics, column key; the map is probed with epics, whose list BoardId, Id,
        // Key matches key ignoring case, so an Ultimate restriction is returned. The table name
        // must be non-null here.
        if (KEY_COLUMNS.containsKey(tbl.getName().toLowerCase())) {
            String[] columns = KEY_COLUMNS.get(tbl.getName().toLowerCase());
            for (String col : columns) {
                if (!Utils.equalsIgnoreCase(col, columnName)) continue;
                return new Restriction(Restriction.RestrictionType.Ultimate, -1);
            }
        }
        // Reached for any column not matched above, which must have an entry in columnSettings.
        // Strict filtering yields Ultimate only on search or issue tables while key-column
        // operators are client-side; every other case goes to the base class.
        boolean strictFiltering = Utils.parseBoolean(columnSettings.getColumn(columnName).getSetting("other:strictFiltering"), false);
        boolean isSearch = Utils.parseBoolean(searchSettings.getSetting("other:IsSearch"), false) || Utils.parseBoolean(searchSettings.getSetting("other:isissues"), false);
        if (isSearch && this.clientSideHandling && strictFiltering) {
            return new Restriction(Restriction.RestrictionType.Ultimate, -1);
        }
        return super.resolveFieldValue(comp, tbl, columnName);
    }

    @Override
    protected void collectFilters(Criterion rest) {
        // Only AND nodes are descended; an OR or any other operator contributes nothing from
        // either side.
        if (rest instanceof BinaryOp) {
            BinaryOp operator = (BinaryOp) rest;
            if (operator.getOperator() == BoolOperator.And) {
                this.collectFilters(operator.getLeft());
                this.collectFilters(operator.getRight());
            }
        } else if (rest instanceof UnaryOp) {
            this.collectFilters(((UnaryOp) rest).getOperand());
        } else if (rest instanceof Comparison) {
            Comparison comp = (Comparison) rest;
            // && binds before ||, so this reads (IN with a function reference on the right) or a
            // literal; a field reference on the left is then required in either case.
            boolean canProcess = comp.getOperator() == Operator.IN && comp.getRightOperand() instanceof FunctionRef || rest instanceof LiteralRef;
            canProcess = canProcess && comp.getLeftOperand() instanceof FieldRef;
            if (canProcess) {
                pushableFilters.add(comp);
            }
        }
    }

    @Override
    public Result processRequest(OperationRequest request) throws Exception {
        // Stored first because initOperators reads the statement from operationRequest.
        operationRequest = request;
        SelectQuery query = operationRequest.getStatement().getQuery();
        this.initOperators();
        // These are set after initOperators, which replaces requestBuilder with a fresh instance.
        requestBuilder.setTableSettings(SearchSettingsFactory.getTableInfo(searchContext, query.getTableName()));
        requestBuilder.setActionType(operationRequest.getStatement().getActionType());
        requestBuilder.setQuery(query);
        Operand where = query.getWhere();
        // An UPDATE on Workflows with no WHERE reports Complete without consulting the builder.
        if (where == null && request.getStatement().getActionType() == ActionType.UPDATE && Utils.equalsIgnoreCase(request.getStatement().getTargetQuery().getTableName(), "Workflows")) {
            return new OperationResult(ResultState.Complete);
        }
        EvalContext ec = searchContext.getEvalContext(query);
        // A null WHERE short-circuits before the cast and yields None.
        boolean handled = where != null && this.evaluateCriteria((Criterion) where, ec);
        return handled ? new OperationResult(ResultState.Complete) : new OperationResult(ResultState.None);
    }

    @Override
    public Result processFilterRequest(FilterRequest request) throws Exception {
        if (request.getRequest().getStatement().getQuery() instanceof SelectStatement) {
            this.skipCriteria = ((SelectStatement) request.getRequest().getStatement().getQuery()).getFrom() == null;
        } else if (request.getRequest().getStatement().getQuery() instanceof TableSource) {
            this.skipCriteria = true;
        }
        return super.processFilterRequest(request);
    }

    @Override
    protected boolean canPushOrderBy(OrderByItem orderByItem, EvalContext ec) {
        if (this.skipCriteria) {
            return false;
        }
        return super.canPushOrderBy(orderByItem, ec);
    }

    @Override
    protected boolean isSupported(Criterion where) {
        try {
            // Any exception from the builder counts as unsupported instead of propagating.
            return requestBuilder.canHandle(where);
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    protected boolean isSupportedFilter(Criterion where) {
        try {
            // As in isSupported, a builder exception means the filter is treated as unsupported.
            return requestBuilder.canFilter(where);
        } catch (Exception ex) {
            return false;
        }
    }
}

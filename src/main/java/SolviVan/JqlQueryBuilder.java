/*
 * Translates a query's conditions, ordering, offset and limit into URL parameters for a REST read.
 * Each condition is reported as either fully handled by the request (true) or still to be
 * evaluated locally (false, usually after addFilter or addWhere). addCondition sends column
 * conditions through applyFilter, which runs a chain of checks and then dispatches by operator to
 * equality, LIKE, IN or range handling. prepareSelect sets entity-specific state and inspects
 * parameters already collected; prepareOrder then builds the url from those parameters and the
 * option path sets, and appendExpand adds paging. The shared flag idFilterSet ties these steps
 * together: once set, it turns off offset and limit translation, paging and the values path.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

public class JqlQueryBuilder extends RequestBuilder {

    /**
     * Equality filters held back instead of becoming url parameters while option 1 is enabled.
     * prepareOrder throws when this list is empty under that option, unless keyNotFoundOk is set.
     */
    private final List<PendingFilter> pendingFilters = new ArrayList<PendingFilter>();

    /**
     * idFilterSet is set by a key equality sent as a url parameter, or by a key filter without
     * full text, and it disables paging. assignableMode is computed in prepareSelect.
     * idFilterApplied lets only one IssueSecurityLevelMembers condition be pushed to the request.
     */
    private boolean idFilterSet = false, assignableMode = false, assignableUsers = false, idFilterApplied = false;
    /**
     * keyFilterPresent and caseInsensitive are handed to the options in prepareOrder.
     * caseInsensitiveAdded keeps the Groups caseInsensitive parameter from being added twice.
     */
    private boolean keyFilterPresent = false, caseInsensitive = false, caseInsensitiveAdded = false;

    /** Entities for which IssueId/IssueKey are passed like any other field. */
    private static final String[] USER_ENTITIES = {"Users", "IssuesUsers", "ProjectsUsers",
        "MyPermissions",
    };

    public JqlQueryBuilder(FieldSet fields, ParameterSource ps) {
        super(fields, ps);
    }

    /**
     * Translates a condition into url parameters.
     *
     * @param operator operator of the condition.
     * @param leftExpression column of the condition being translated.
     * @param rightExpression value of the condition being translated.
     * @param nullOK true - null values should not throw an exception.
     * @param templateClause the clause being translated.
     */
    @Override
    public boolean addCondition(Operator operator, Expression leftExpression,
                                Expression rightExpression, boolean nullOK, Term templateClause) throws QueryException {
        // A condition with no column, such as one comparing two expressions, goes whole to
        // addWhere and is reported as not handled.
        if (leftExpression == null || leftExpression.getColumn() == null) {
            addWhere(templateClause);
            return false;
        } else {
            return applyFilter(operator, leftExpression, rightExpression, nullOK, templateClause);
        }
    }

    @Override
    protected void prepareSelect() throws QueryException {
        String entityName = table.getName();

        // Runs first because it may add "username" or "query", which the hasParam checks below
        // then see.
        addUserClauses();

        // assignableUsers holds only for the AssignableUsers entity when the server-info check
        // fails. It later suppresses the startAt parameter in paging.
        assignableUsers = Checks.same(entityName, "AssignableUsers") && (!JiraServerInfo.isAssignableUsers(entityName,
                this.fullText, (ServerInfo) sourceFilter));
        assignableMode = isNotPaginable() || assignableUsers;

        // Has no effect once idFilterSet is already true.
        setUrlForValues(entityName);

        String queueId = table.getProperty("other:queueViewQueueId");
        if (!Checks.isEmpty(queueId)) {
            addParameter(new UrlParameter("QueueId", queueId, "QueueId", "="));
            // the view's service desk, as the schema gives it
            addParameter(new UrlParameter("ServiceDeskId", table.getProperty("other:queueViewServiceDeskId"), "ServiceDeskId", "="));
        }

        // Both option 0 and an IssueKey or ProjectKey parameter are required. Without full text
        // this also marks an id filter, which disables paging.
        this.keyFilterPresent = getOptions().isEnabled(0)
                && (this.hasParam("IssueKey") || this.hasParam("ProjectKey"));

        if (keyFilterPresent && !fullText) {
            idFilterSet = true;
        }

        addWildcardQuery(keyFilterPresent);
    }

    @Override
    protected void prepareOrder() throws QueryException {

        // The options must carry the current state before getPathSets is called, because the path
        // sets are chosen from it.
        getOptions().withParameters(parameters.size() != 0).withCaseInsensitive(caseInsensitive).withVersion(sourceFilter).withKeyFilter(keyFilterPresent);

        PathSet[] pss = getOptions().getPathSets();

        // A one-element array serves as an out parameter: buildRequest stores the index of the
        // chosen path set there, and -1 remains when none is chosen.
        int[] pathIndex = new int[1];
        pathIndex[0] = -1;
        url = QueryTools.buildRequest(parameters, PathSet.toPaths(pss), true,
                !keyNotFoundOk, true, false, pathIndex, this.settings);

        // parentPath is replaced only by a non-empty chosen path; otherwise any value from
        // setUrlForValues stays.
        String path = (pathIndex[0] >= 0) ? pss[pathIndex[0]].getPath() : null;
        if (!Checks.isEmpty(path)) { parentPath = path; }
        // A read whose filters go in the body (option 1) needs them as a path needs its keys.
        if (resolveParentPath() && pendingFilters.isEmpty() && !keyNotFoundOk) {
            // The message lists every filterable column joined with " or ", for example "IssueKey
            // or ProjectId".
            List<String> names = new ArrayList<String>();
            for (ColumnInfo column : columns.getAll()) {
                if (column.isFilterable()) {
                    names.add(column.getName());
                }
            }
            throw ErrorFactory.create(393219, "At least {0} must be specified in this SQL statement.", new Object[] { String.join(" or ", names) });
        }
    }

    /**
     * Appends the paging clauses after the inherited ones.
     */
    @Override
    protected void appendExpand() throws QueryException {
        super.appendExpand();

        addPagingClauses();
    }

    /**
     * Adds the expand names of the selected columns; a wildcard clause selects all columns.
     */
    @Override
    public void collectExpandNames() throws QueryException {
        // Value clauses seen before a wildcard have already added their names; the break stops
        // scanning the clauses that follow it.
        for (Clause clause : statement.getClauses()) {
            if (clause instanceof WildcardClause) {
                for (ColumnInfo column : columns.getAll()) {
                    addExpandName(column);
                }

                break;
            } else if (clause instanceof ValueClause) {
                addExpandName(columns.getColumn(clause.getName()));
            }
        }
    }

    @Override
    protected void appendValue(ColumnInfo field) {
        // For example, "fields/summary" yields the expand name "fields", and a second
        // "fields/status" adds nothing new.
        String rxpath = field.getProperty("other:renderedxpath");
        if (Checks.isEmpty(rxpath)) {
            return;
        }

        // only the first path segment is used, without duplicates
        int idx = rxpath.indexOf('/');
        if (idx >= 0) {
            rxpath = rxpath.substring(0, idx);
        }

        if (!Checks.containsItem(expandNames, rxpath)) {
            expandNames.add(rxpath);
        }
    }

    @Override
    public boolean addOrderBy(OrderItem order) {
        try {
            // An unknown column makes getColumn throw; the catch below then reports the ordering
            // as not translated.
            ColumnInfo field = columns.getColumn(order.getColumnName());
            // Columns without serversideOrderBy return false, so sorting is left to local
            // evaluation.
            if (!Checks.isTrue(field.getProperty("other:serversideOrderBy"), false)) {
                return false;
            }

            String name = field.getProperty("other:orderByName");
            if (Checks.isEmpty(name)) {
                name = field.getName();
            }

            // For example, ascending on a column whose orderByName is "created" adds
            // orderBy=+created; descending adds orderBy=-created.
            String orderBy = (order.getDirection() == SortOrder.Asc ? "+" : "-");
            parameters.add(new UrlParameter("orderBy", orderBy + name,
                    field.getName(), ""));
        } catch (QueryException e) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the offset can be translated natively to a url parameter. If so the value
     * is stored for paging.
     */
    @Override
    public boolean translateOffset(Term whereClause) {
        // Worklogs queries with an empty where also take a native offset. An id filter turns it
        // off, because a single-entity read is not paged.
        boolean forRowEq = PagingSupport.supportsOffset(table, this.fullText, sourceFilter)
                || isWorklogsQuery();
        if (forRowEq && !this.idFilterSet) {
            // The operand text is parsed as an int, and -1 results when it is not numeric.
            this.rowFrom = Checks.toInt(Checks.asString(whereClause
                    .getOperand().getText()), -1);
        }

        return forRowEq && !this.idFilterSet;
    }

    @Override
    public boolean translateLimit(Term whereClause) {

        boolean forRowtn = PagingSupport.supportsLimit(table, this.fullText,
                sourceFilter)
                && !this.idFilterSet;
        if (forRowtn) {
            this.rowTo = Checks.toInt(Checks.asString(whereClause.getOperand().getText()), -1);
            // A positive limit seeds skipCount only while it is still 0. For example, LIMIT 50
            // with skipCount 0 sets skipCount to 50.
            if (this.rowTo > 0 && this.skipCount == 0) {
                skipCount = this.rowTo;
            }
        }

        return forRowtn && !this.idFilterSet;
    }

    /**
     * Returns true if the clause is handled completely, otherwise false.
     */
    private boolean applyFilter(Operator operator, Expression leftExpression,
                                Expression rightExpression, boolean nullOK, Term templateClause) throws QueryException {
        ColumnInfo field = leftExpression.getColumn();
        String fieldName = field.getName();

        // When checkKeyNotFound settles the condition, it counts as handled and nothing is added.
        if (checkKeyNotFound(field, operator, nullOK, rightExpression)) {
            return true;
        }

        // Each failing check below hands the clause to addFilter for local evaluation and returns
        // false. The checks run in a fixed order, and checkSecurityLevel has a side effect on
        // idFilterApplied.
        if (!isOperatorSupported(field, operator)) {
            addFilter(templateClause, field);
            return false;
        }

        if (!requiredFiltersPresent(field)) {
            addFilter(templateClause, field);
            return false;
        }

        if (!isValueAllowed(operator, field, rightExpression)) {
            addFilter(templateClause, field);
            return false;
        }

        if (!checkSecurityLevel(operator, nullOK, fieldName, templateClause)) {
            addFilter(templateClause, field);
            return false;
        }

        boolean isParam = Checks
                .isTrue(field.getProperty("other:isQueryParameter"), false);

        // A Groups Name filter adds caseInsensitive=true once, however many Name conditions
        // appear.
        if (Checks.same(table.getName(), "Groups")
                && Checks.same(fieldName, "Name")
                && !caseInsensitiveAdded) {
            parameters.add(new UrlParameter("caseInsensitive",
                    "true", "="));
            caseInsensitiveAdded = true;
        }

        if (operator == Operator.EQUAL) {
            return addKeyFilter(leftExpression, rightExpression, isParam);
        }

        if (operator == Operator.LIKE) {
            return applyLikeFilter(field, fieldName, rightExpression, nullOK,
                    templateClause);
        }

        return applyOperatorFilter(operator, rightExpression, field);
    }

    private boolean addKeyFilter(Expression leftExpression, Expression rightExpression, boolean isParam) throws QueryException {
        boolean forKey = false;
        ColumnInfo field = leftExpression.getColumn();
        String fieldName = field.getName();
        // A column counts as a key when it is a real key or is marked as a single-entity filter.
        forKey = field.isKey()
                || Checks.isTrue(field.getProperty("other:isSingleEntityFilter"), false);

        String value = rightExpression != null ? rightExpression.getValue() : null;

        value = decodeValue(field, value);

        // A key marked ignoreAsKey falls through to the ordinary equality path below.
        if (forKey && !Checks.isTrue(field.getProperty("other:ignoreAsKey"), false)) {
            // For example, a query-parameter key IssueKey = 'X-1' becomes query=X-1, while a plain
            // key uses its urlname or, failing that, its column name.
            String paramName = isParam ? "query" : field.getProperty("other:urlname");
            paramName = Checks.coalesce(paramName, fieldName);

            // Only a non-query-parameter key sets idFilterSet; once set, it stays set.
            idFilterSet = idFilterSet || !isParam;

            parameters.add(new UrlParameter(paramName, value, fieldName, "="));

            if (isParam) {
                addEmptyWhere();
            }

            // A query-parameter key returns false, so the condition is not treated as fully
            // answered by the request.
            return !isParam;
        }

        // Only columns with a filtervalues property have their values validated.
        if (!Checks.isEmpty(field.getProperty("other:filtervalues"))) {
            validateClause(leftExpression, rightExpression);
        }

        // Under option 1 the filter is stored rather than sent, and it is reported as handled.
        if (resolveParentPath()) {
            pendingFilters.add(new PendingFilter(field, value));

            return true;
        }

        String paramName = resolveParamName(field);

        // Skipped when hasKeyParam already reports this name, unless only this name fills the read
        // path (AssignableUsers on Server takes the project's key, not its id).
        if (!hasKeyParam(paramName) || onlyPathTakes(paramName)) {
            parameters.add(new UrlParameter(paramName, value, fieldName, "="));
        }

        // forceExecModel keeps the condition for local evaluation even though the parameter was
        // added.
        if (Checks.isTrue(field.getProperty("other:forceExecModel"), false)) {
            addEmptyWhere();
            return false;
        }

        return true;
    }

    /** Whether a read path takes {name} and none takes a parameter already given. */
    private boolean onlyPathTakes(String name) throws QueryException {
        // All read paths are joined and lowercased, so placeholder matching ignores case.
        String paths = String.join(" ", PathSet.toPaths(getOptions().getPathSets())).toLowerCase(java.util.Locale.ROOT);
        for (QueryParam parameter : parameters) {
            // For example, with paths "/project/{projectkey}/users" and an existing parameter
            // ProjectKey, the result is false.
            if (paths.contains("{" + parameter.getName().toLowerCase(java.util.Locale.ROOT) + "}")) {
                return false;
            }
        }
        // With no parameter matching a placeholder, the result is true only when {name} itself
        // appears in a path.
        return paths.contains("{" + name.toLowerCase(java.util.Locale.ROOT) + "}");
    }

    private String buildUrlName(ColumnInfo field, Operator operator) {
        String urlName;
        // On Groups, != maps to "exclude" whatever the column.
        if (Checks.same(table.getName(), "Groups") && operator == Operator.NOT_EQUAL) {
            urlName = "exclude";
        } else if (operator == Operator.SMALLER || operator == Operator.SMALLER_EQUAL) {
            // For example, < on a column with beforeUrlName "before" uses "before". Without it,
            // the urlname or column name is used.
            urlName = field.getProperty("other:beforeUrlName");
            if (Checks.isEmpty(urlName)) {
                urlName = Checks.coalesce(field.getProperty("other:urlname"), field.getName());
            }
        } else if (operator == Operator.BIGGER || operator == Operator.BIGGER_EQUAL) {
            urlName = field.getProperty("other:sinceUrlName");
            if (Checks.isEmpty(urlName)) {
                urlName = Checks.coalesce(field.getProperty("other:urlname"), field.getName());
            }
        } else {
            urlName = Checks.coalesce(field.getProperty("other:urlname"), field.getName());
        }
        return urlName;
    }

    private String resolveParamName(ColumnInfo field) throws QueryException {
        String paramName = null;

        String fieldName = field.getName();
        String urlName = field.getProperty("other:urlname");
        boolean isParam = Checks.isTrue(field
                .getProperty("other:isQueryParameter"),

                false);

        // On entities outside USER_ENTITIES, IssueId and IssueKey keep their column name even if
        // urlname or isQueryParameter is set.
        if ((Checks.same(fieldName, "IssueId") || Checks.same(fieldName, "IssueKey"))
                && !Checks.arrayContains(USER_ENTITIES, table.getName(), true)) {
            paramName = fieldName;
        } else if (isParam) {
            paramName = "query";
        } else {
            if (!Checks.isEmpty(urlName)) {
                paramName = urlName;
            } else {
                paramName = fieldName;
            }
        }

        return paramName;
    }

    private boolean checkSecurityLevel(Operator operator, boolean nullOk,
                                       String fieldName, Term templateClause) {
        String entityName = table.getName();
        // IssueSecurityLevelMembers accepts at most one condition through checkIdFilter.
        if (Checks.same(entityName, "IssueSecurityLevelMembers")) {
            return checkIdFilter(fieldName);
        }

        if (Checks.same(entityName, "Groups")) {
            // A Groups CONTAINS condition with nullOk is not pushed to the request.
            return !isContainsRequested(operator, nullOk);
        }

        return true;
    }

    private boolean checkIdFilter(String fieldName) {
        // The first accepted condition sets the flag, and every later one is declined.
        if (idFilterApplied) {
            return false;
        }

        // A non-Id condition is declined when the where clause also has Id = or Id IN, leaving the
        // Id condition to be pushed.
        if (!Checks.same(fieldName, "Id")
                && QueryTools.findCondition(statement.getWhere(), "Id", new Operator[] {Operator.EQUAL,
                Operator.IN}) != null) {
            return false;
        }

        idFilterApplied = true;

        return true;
    }

    private boolean isContainsRequested(Operator operator, boolean nullOk) {
        return operator == Operator.CONTAINS && nullOk;
    }

    // always returns false
    private boolean applyLikeFilter(ColumnInfo field, String fieldName,
                                    Expression rightExpression, boolean nullOk, Term templateClause) throws QueryException {
        String lValue = rightExpression != null ? rightExpression.getValue() : null;

        // With nullOk the whole clause is evaluated locally and no parameter is added.
        if (nullOk) {
            addFilter(templateClause, field);
        } else {
            // A null result from toLikeValue, for input classified as a pattern, means no
            // parameter is added.
            lValue = toLikeValue(lValue);
            if (lValue != null) {
                // The parameter name falls back from likeOpUrlName to urlname and then to "query".
                String paramName = field.getProperty("other:likeOpUrlName");
                if (Checks.isEmpty(paramName)) {
                    paramName = Checks.coalesce(field
                            .getProperty("other:urlname"), "query");
                }

                parameters.add(new UrlParameter(paramName,
                        lValue, fieldName, ""));
            }

            addEmptyWhere();
        }

        return false;
    }

    private boolean applyOperatorFilter(Operator operator, Expression rightExpression, ColumnInfo field) throws QueryException {
        String fieldName = field.getName();
        String value = rightExpression == null ? null : rightExpression.getValue();
        value = decodeValue(field, value);

        String urlName = buildUrlName(field, operator);

        String afterParam = field.getProperty("other:sinceDateParam");
        String beforeParam = field.getProperty("other:beforeDateParam");
        // The column's inValueMode overrides the table's.
        String inValueMode = Checks.coalesce(field.getProperty("other:inValueMode"),
                table.getProperty("other:inValueMode"));

        // The IN modes are checked before the date range, so an IN on a date column with a mode
        // uses that mode.
        if (operator == Operator.IN && Checks.same(inValueMode, "repeat")) {
            return addRepeatedValues(rightExpression, fieldName, value, urlName);
        }
        if (operator == Operator.IN && Checks.same(inValueMode, "joined")) {
            return addJoinedValues(rightExpression, fieldName, value, urlName);
        }
        if (!Checks.isEmpty(afterParam) || !Checks.isEmpty(beforeParam)) {
            return applyDateRange(operator, fieldName, value, urlName, afterParam, beforeParam);
        }

        // When a key parameter already uses this name, nothing is added, yet the condition still
        // counts as handled.
        if (!hasKeyParam(urlName)) {
            return applySimpleFilter(operator, fieldName, value, urlName);
        }

        return true;
    }

    private boolean addRepeatedValues(Expression rightExpression, String fieldName, String value, String urlName) {
        List values = rightExpression != null ? rightExpression
                .getValues() : null;
        if (values != null && values.size() > 0) {
            // For example, IN ('1','2','3') adds three urlName parameters, one per value.
            for (String item : (List<String>) values) {
                parameters
                        .add(new UrlParameter(urlName, item, fieldName, "="));
            }

            // The condition is not fully handled when more values are given than defaultLimitFor
            // allows.
            return !exceedsLimit(fieldName, values.size());
        } else {
            // Without a value list, the single scalar value is sent.
            this.parameters.add(new UrlParameter(urlName, value, fieldName,
                    "="));
        }
        return true;
    }

    private boolean addJoinedValues(Expression rightExpression, String fieldName, String value, String urlName) {
        List values = rightExpression != null ? rightExpression
                .getValues() : null;
        int size = (values != null ? values.size() : 0);
        if (size > 0) {
            // For example, IN ('A','B') is sent as one parameter with the value "A,B".
            value = Checks.join(",", values);
        }
        this.parameters.add(new UrlParameter(urlName, value, fieldName, "="));

        return !exceedsLimit(fieldName, size);
    }

    private boolean applyDateRange(Operator operator, String fieldName, String value, String urlName,
                                   String afterParam, String beforeParam) throws QueryException {
        // > and >= use the "since" parameter; every other operator uses the "before" one.
        boolean atLast = operator == Operator.BIGGER_EQUAL
                || operator == Operator.BIGGER;
        String paramName = atLast ? afterParam : beforeParam;

        boolean deleted = Checks.same(table.getName(),
                "WorklogDeleted");

        // The third argument to format is 1 only for a strict > on WorklogDeleted, and 0
        // otherwise.
        value = DateParams.format(value, 0, atLast
                && operator == Operator.BIGGER && deleted ? 1 : 0, paramName);
        value = stripTimeZoneColon(value);
        parameters.add(new UrlParameter(urlName, value, fieldName, "="));

        // The range is fully handled for >=, for <=, and for any lower bound on WorklogDeleted.
        // For example, > on another entity yields false, so the condition is rechecked locally.
        boolean ce = atLast ? (operator == Operator.BIGGER_EQUAL || deleted)
                : (operator == Operator.SMALLER_EQUAL);
        if (!ce) {
            addEmptyWhere();
        }

        return ce;
    }

    private boolean applySimpleFilter(Operator operator, String fieldName, String value, String urlName) {
        // A LIKE reaching here with a url name is sent as plain text when it is not a pattern, and
        // it is still evaluated locally.
        boolean forLike = (operator == Operator.LIKE
                && !Checks.isEmpty(urlName));
        if (forLike) {
            String val1 = toLikeValue(value);
            if (val1 != null) {
                value = val1;
            }
        }

        parameters.add(new UrlParameter(urlName, value, fieldName, "="));
        if (forLike) {
            addEmptyWhere();
        }

        return !forLike;
    }

    /**
     * Returns true if every column listed in "other:requiresFilterOn" has an equality filter,
     * otherwise false.
     */
    private boolean requiredFiltersPresent(ColumnInfo field) {
        String required = field.getProperty("other:requiresFilterOn");
        if (Checks.isEmpty(required)) {
            return true;
        }

        // For example, "ProjectId,IssueTypeId" requires an equality condition on both columns; a
        // missing one returns false.
        for (String columnName : Checks.split(required, true, ",", true)) {
            Term where = statement.getWhere();
            if (QueryTools.findCondition(where, columnName, new Operator[]{Operator.EQUAL}) == null) {
                return false;
            }
        }

        return true;
    }

    private void validateClause(Expression leftExpression, Expression rightExpression) throws QueryException {
        try {
            FilterValues.validate(leftExpression, rightExpression);
        } catch (QueryException e) {
            // A not-found error is swallowed only when keyNotFoundOk is set; every other error is
            // rethrown.
            if (!keyNotFoundOk || !Errors.isNotFound((Exception) e)) {
                throw e;
            }
        }
    }

    public boolean resolveParentPath() {
        return getOptions().isEnabled(1);
    }

    private void addPagingClauses() throws QueryException {
        String entityName = table.getName();

        if (!needsPaging()) {
            return;
        }

        PagingConfig pagingConfig = PagingConfig.fromRequest(table);

        if (Checks.same(entityName, "Groups")) {
            // Groups forces resultOffset to 1 before updatePaging runs.
            resultOffset = 1;
        }

        updatePaging();
        // The max-results field receives resultOffset as computed by updatePaging.
        parameters.add(new UrlParameter(pagingConfig
                .getMaxResultsField(), Checks.intToString(resultOffset)));
        // startAt is omitted for AssignableUsers, for Groups and for token-based paging.
        if (!assignableUsers
                && !Checks.same(entityName, "Groups")
                && !pagingConfig.hasNextPageToken()) {
            parameters.add(new UrlParameter(pagingConfig
                    .getStartAtField(), Checks.intToString(skipCount)));
        }
    }

    private boolean isNotPaginable() {
        // A missing paginable property counts as paginable.
        return !Checks.toBoolean(table.getProperty("other:paginable"),
                true);
    }

    private boolean needsPaging() {
        // Only SELECT statements without an id filter are paged.
        if (statementType != StatementType.SELECT
                || this.idFilterSet) {
            return false;
        }

        return !isNotPaginable();
    }

    private boolean isWorklogsQuery() {
        String entityName = table.getName();
        // Holds only for the Worklogs entity when the where clause's text is empty.
        boolean forWorklog = Checks.same(entityName, "Worklogs")
                && Checks.isEmpty(Checks.asString((Object) statement.getWhere()));

        return forWorklog;
    }

    private void addUserClauses() throws QueryException {
        if (statementType != StatementType.SELECT) {
            return;
        }
        boolean isUsers = Checks.same(table.getName(), "Users");
        // Option 2 applies the user filters to any entity; otherwise only Users gets the query
        // fallback.
        if (getOptions().isEnabled(2)) {
            addUserFilters(isUsers);
        } else if (isUsers) {
            addQueryFallback();
        }
    }

    private void addQueryFallback() {
        // Returns early unless an IssueKey or ProjectKey is present without AccountId or query. On
        // that path, with an id filter, any query parameter is removed.
        if (!(this.hasParam("IssueKey") || this.hasParam("ProjectKey"))
                || this.hasParam("AccountId") || hasParam("query")) {
            if (this.idFilterSet) {
                addEmptyWhere();
                this.removeParam("query");
            }

            return;
        }

        // For example, Users with ProjectKey and no AccountId or query receives query=*.
        parameters.add(new UrlParameter("query", "*"));
    }

    private void addUserFilters(boolean isUsers) throws QueryException {
        boolean hasKeyFilter = this.hasParam("IssueKey") ||
                this.hasParam("ProjectKey");
        // A group filter drops username, and when a key filter is also present the group
        // parameters are dropped too.
        if (this.hasParam("groupname") || this.hasParam("groupId")) {
            if (hasKeyFilter) {
                this.addEmptyWhere();
                removeParam("groupname");
                removeParam("groupId");
            }

            removeParam("username");
        }
        else if (!hasParam("username") && !fullText
                && sourceFilter != null && sourceFilter.getVersion() < 11) {
            parameters.add(new UrlParameter("username", "."));
        }
        if (hasKeyFilter) {
            requireDisplayName(isUsers);
        }
    }

    private void requireDisplayName(boolean isUsers) throws QueryException {
        // Users with an IssueKey or ProjectKey must also have a username, or the query fails.
        if (isUsers && !hasParam("username")) {
            throw ErrorFactory.create(393219,
                    "At least {0} must be specified in this SQL statement in case a value for the {1} is specified in the criteria.",
                    new Object[]{"DisplayName or EmailAddress",
                            "IssueKey or ProjectKey"});
        }

        // Ensures a query value when neither AccountId nor query is present.
        if (!hasParam("AccountId") && !hasParam("query")) {
            this.parameters.add(new UrlParameter("query", "*"));
        }
    }

    private void addWildcardQuery(boolean hasKeyFilter) {
        if (hasKeyFilter && !hasParam("AccountId")
                && !hasParam("query")) {
            this.parameters.add(new UrlParameter("query", "*"));
        }
    }

    /**
     * Uses the "/json/values" path for entities that are read from it.
     */
    private void setUrlForValues(String entityName) throws QueryException {
        if (idFilterSet) {
            return;
        }
        // The values path is used for the listed entities, and for Users on version 11 or later
        // without a key or username.
        boolean canUseComplexQuery = Checks.arrayContains(EntitySets.VALUES_ENTITIES, entityName, true) || isUsersWithoutKey();
        if (canUseComplexQuery) {
            parentPath = "/json/values";
        }
    }

    private boolean isUsersWithoutKey() throws QueryException {
        return sourceFilter != null && sourceFilter.getVersion() > 10
                && Checks.same(table.getName(), "Users")
                && !(hasParam("IssueKey") || hasParam("ProjectKey")
                        || hasParam("username"));
    }

    private static String normalizeLike(String s) {
        // Empty input returns "" rather than null, so callers still add a parameter.
        if (Checks.isEmpty(s)) { return ""; }
        if (LikePatterns.classify(s) == LikePatterns.Kind.Pattern) {
            return null;
        } else {
            return LikePatterns.toPlainText(s);
        }
    }

    private static String toLikeValue(String s) {
        String s1 = normalizeLike(s);
        if (s1 != null) {
            return Checks.encode(s1);
        }
        return null;
    }

    // true if more values are given than the field accepts
    private boolean exceedsLimit(String name, int vSize) {
        // For example, 120 Ids on CustomFieldContext exceed the limit of 100 and return true.
        int maxValues = defaultLimitFor(name);
        boolean byLimit = maxValues > 0 && vSize > maxValues;
        if (byLimit) {
            addEmptyWhere();
        }

        return byLimit;
    }

    private int defaultLimitFor(String fieldName) {
        String entityName = table.getName();
        // -1 means no limit. Some limits apply only in full-text mode, and the Projects match
        // ignores case.
        if (Checks.same(entityName, "CustomFieldContext")
                && Checks.same(fieldName, "Id")) {
            return 100;
        } else if (fullText
                && Checks.same(entityName, "Projects")
                && Checks.arrayContains(new String[] {"id", "key"}, fieldName, true)) {
            return 50;
        } else if (fullText
                && Checks.same(entityName, "MyPermissions")
                && Checks.same(fieldName, "Key")) {
            return 50;
        } else if (Checks.same(entityName, "IssuePriorities")
                && Checks.same(fieldName, "ProjectId")) {
            return 100;
        } else if (fullText
                && Checks.same(entityName, "ProjectsIssueTypes")
                && Checks.same(fieldName, "projectid")) {
            return 50;
        } else if (Checks.same(entityName, "IssueTypeScreenSchemes")
                && Checks.same(fieldName, "IssueTypeScreenSchemeId")) {
            return 50;
        }
        return -1;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }


    /**
     * Returns the live list rather than a copy.
     */
    public List<PendingFilter> getPendingFilters() { return pendingFilters; }

    public boolean isIdFilterPresent() { return this.idFilterSet; }

    public boolean isAssignableMode() { return assignableMode; }

    public String getRenderedUrl() { return parentPath; }

    /**
     * True for Users on version 11 or later when no key or username parameter was given.
     */
    public boolean needsUsersRewrite() throws QueryException { return isUsersWithoutKey(); }


}

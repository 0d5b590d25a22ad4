/*
 * Runs a select against the Jira REST API for one table and turns the reply into rows. init reads
 * the table name into mode flags and takes the start index and page size from a rows@next range or
 * the PageSize setting. It then has JqlQueryBuilder build the request, picks a JsonRowReader shape
 * for the table and sends a GET or POST; each parsed row comes back through processRow, which
 * reshapes, filters and commits it. After the reply, init patches workflow statuses that arrived
 * before the status map existed, queues further page ranges and emits the collected role rows.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraScreenRowsAction extends SelectAction {
    /**
     * These screen type names serve three purposes: JSON keys under screens, temporary column
     * names, and ScreenType values.
     */
    private static final String[] screenTypes = { "default", "create", "edit", "view" };
    /**
     * Role rows that processRow collects while the reply is read; init applies them only after the
     * request has completed.
     */
    private final ArrayList<DataRecord> roleRows = new ArrayList<DataRecord>();

    private ParameterSource issueFields;

    private int startIndex;
    private boolean groupsOnly;
    /**
     * When true, paginateRemaining queues nothing.
     */
    private boolean hasMoreRows;
    private boolean jsonOutput = false;

    private TableConfig config;

    private String repeatElement = null;

    private boolean cloud = false;

    private boolean projectRolesFlag;

    private boolean screenSchemesFlag;

    private boolean issueCustomFieldsFlag;

    private boolean workflowsFlag;

    /**
     * Top-level workflow statuses keyed by statusReference. It stays null until a row carrying
     * __WorkflowTopStatuses has been seen.
     */
    private Hashtable workflowStatusMap;
    // rows emitted before the reply's top-level statuses were read (they follow the values)
    private int rowsWithoutStatuses;
    private int linkKind;
    private String linkBaseUrl;
    private String rowsNext;
    /**
     * Raw paging values from the first counted row. They are kept as strings so paginateRemaining
     * can tell a missing value (null) from a present one.
     */
    private String maxResults;
    private String totalCount;
    private String isLast;
    private String startAt;

    @Override
    public void init(Context context, Value value, QueryState queryState) throws DriverException {
        super.init(context, value, queryState);

        // The table name drives every mode flag below, and all of those comparisons ignore case.
        String flags = value.getTableInfo().getName();
        this.projectRolesFlag = Checks.equalsIgnoreCase(flags, "projectRoles");
        this.screenSchemesFlag = Checks.equalsIgnoreCase(flags, "ScreenSchemes");
        this.issueCustomFieldsFlag = Checks.equalsIgnoreCase(flags, "IssueCustomFields");
        if (this.issueCustomFieldsFlag) {
            this.issueFields = ConnectionStringParser.getTable((JiraConnection) context, "Issues");
        }
        this.rowsNext = queryState.getContext().getString("rows@next");
        this.config = resolveResult(context, value);
        // A rows@next range left by an earlier page gives the start index and page size directly.
        // Otherwise the first page starts at 0 with the page size that PagingHelper resolves.
        if (!Checks.isEmpty(this.rowsNext)) {
            int[] bounds = parseRange(this.rowsNext);
            this.startIndex = bounds[0];
            this.offset = bounds[1];
        } else {
            this.offset = PagingHelper.resolvePageSize(context.getInt("PageSize", 0), this.config, context);
            this.startIndex = 0;
        }

        this.layout = ConnectionStringParser.getTable((JiraConnection) context, flags);
        this.cloud = JiraServerInfo.isCloud(context);

        // Status rewriting applies only on cloud, and only for the Workflows and ProjectWorkflows
        // tables.
        this.workflowsFlag = (this.cloud && (Checks.equalsIgnoreCase(flags, "Workflows") || Checks.equalsIgnoreCase(flags, "ProjectWorkflows")));
        this.linkKind = ColumnMapper.getLinkKind(this.config);
        this.linkBaseUrl = ColumnMapper.getLinkBaseUrl(context, this.cloud);

        JqlQueryBuilder queryBuilder = new JqlQueryBuilder(value.getTableInfo(), this.layout);
        queryBuilder.setContext(context);
        queryBuilder.setFieldMap(JiraUtils.getFieldMap(this.document));
        queryBuilder.setCloud(this.cloud);
        queryBuilder.setApiVersion(JiraServerInfo.resolveApiVersion(context, flags));
        queryBuilder.setCriteria(value.getCriteria());
        queryBuilder.setConfig(this.config);
        queryBuilder.setStartIndex(this.startIndex);
        queryBuilder.setPageSize(this.offset);
        queryBuilder.setBaseUrl(RestRequestBuilder.getBaseUrl(this.document));
        // A RESTRICTED_PAGE_SIZE_MAIN value in the parameters, such as one that storeTotal or
        // paginateRemaining puts there, is passed on; -1 is used when it is missing.
        queryBuilder.setRestrictedPageSize(Checks.parseInt((String) this.parameters.get("RESTRICTED_PAGE_SIZE_MAIN"), -1));
        queryBuilder.build();
        // Paged-results requests are handed entirely to PagedResultsStep, and this action then
        // does no fetch of its own.
        if (queryBuilder.requiresPagedResults()) {
            (new PagedResultsStep()).init(context, value, queryState);
            return;
        }
        if (queryBuilder.getEndCount() > 0) {
            this.endIndex = value.getRange().getLimit();
        }
        if (queryBuilder.getSkipCount() > 0) {
            this.skip = value.getRange().getOffset();
        }
        // A request without a page offset (assignable users on Server 8.20+, tables that are not
        // paginable) is one page: asking again would give the same rows.
        this.hasMoreRows = queryBuilder.hasMoreRows() || queryBuilder.isAssignableMode();
        this.jsonOutput = queryBuilder.isJsonOutput();
        this.groupsOnly = isGroupsFetch();

        String renderedUrl = queryBuilder.getRowPath();
        // The builder may have changed the start index, so the paging arithmetic later on uses the
        // builder's value.
        this.startIndex = queryBuilder.getStartIndex();

        // JSON output always repeats on /json. Otherwise the table's repeat XPath is used, with
        // /json as the default.
        String repeatPath = this.jsonOutput ? "/json" : Checks.defaultIfEmpty(this.config.getProperty("other:repeatElementXPath"), "/json");
        String subRepeat = queryBuilder.getSubRepeatPath();
        // A sub-repeat path from the builder wins over the table's configured one and is flagged
        // as raw.
        boolean useRawSub = !Checks.isEmpty(subRepeat);
        String subRepeatPath = useRawSub ? subRepeat : this.config.getProperty("other:SubRepeatElementXPath");
        boolean hasSubRepeat = !Checks.isEmpty(subRepeatPath);
        this.repeatElement = this.config.getProperty("other:RepeatElement");
        // A row path rendered by the builder wins over the repeat path.
        String rowPath = !Checks.isEmpty(renderedUrl) ? renderedUrl : repeatPath;

        String dataFilter = queryBuilder.getResourcePath();

        PagingConfig pagingConfig = PagingConfig.fromRequest(this.config);

        JsonRowReader fetch;
        // Readers are chosen in this order: screen schemes, then a nested sub-repeat, then cloud
        // workflows, then the plain request. The workflow reader also captures /json/statuses as
        // the hidden __WorkflowTopStatuses column that replaceStatuses needs.
        if (this.screenSchemesFlag) {
            fetch = buildScreenIssuesFetch(this.document, rowPath, flags);
        } else if (hasSubRepeat) {
            fetch = ResultRequestFactory.createNestedRequest(this.document, this.layout, rowPath, subRepeatPath, flags, pagingConfig, useRawSub, (!useRawSub &&
                    !Checks.equalsIgnoreCase(flags, "ProjectsIssueTypes")));
        } else if (this.workflowsFlag) {
            Hashtable references = new Hashtable();
            references.put("/json/statuses", "__WorkflowTopStatuses");
            fetch = ResultRequestFactory.createRequestNoPaging(this.document, this.layout, rowPath, flags, pagingConfig, references);
        } else {
            fetch = ResultRequestFactory.createRequest(this.document, this.layout, rowPath, flags, pagingConfig);
        }
        fetch.setListener(this);

        JiraErrorHandler errorHandler = new JiraErrorHandler(context);
        errorHandler.setOperation(OperationType.SELECT);
        errorHandler.setFieldId(flags);

        // Counts the rows already in the document, so the workflow patch below touches only rows
        // added by this request.
        int firstRow = this.document.getRows().size();
        boolean usePost = queryBuilder.usePost();
        String method = usePost ? "POST" : "GET";
        HttpRequest request = RestRequestBuilder.createRequestForApi(this.document, dataFilter, method, this.config.getProperty("other:apiendpoint"));
        RateLimitAwareResponseHandler responseHandler = RestRequestBuilder.createResponse(request, errorHandler, fetch);
        if (usePost) {
            responseHandler.setBody(buildRowsXml(queryBuilder));
            responseHandler.executePost();
        } else {
            responseHandler.executeGet();
        }

        // Workflow rows read before the status map existed were committed with raw statuses, and
        // these rows are rewritten here now that the map is built. For example, if top-level
        // statuses first appear on the third row, the first two new rows are patched.
        for (int i = firstRow; this.workflowStatusMap != null && i < firstRow + this.rowsWithoutStatuses; i++) {
            DataRecord record = this.document.getRows().get(i);
            String statuses = record.get("Statuses");
            if (!Checks.isEmpty(statuses)) {
                record.set("Statuses", rewriteStatuses(statuses, this.workflowStatusMap));
            }
        }

        // rowIndex counts only the rows that passed processRow's filters. When no row passed, no
        // further pages are queued.
        if (this.rowIndex > 0) {
            paginateRemaining();
        }

        // Role rows are applied last, after every project row has been read.
        for (DataRecord record : this.roleRows) {
            applyTemplate(this.document, record);
        }
    }

    @Override
    public void processRow(RowContext row) throws DriverException {
        DataRecord record = row.getRecord();
        // Project-role rows are never committed themselves; each of their role columns becomes a
        // separate row, emitted at the end of init.
        if (this.projectRolesFlag) {
            addRoleRows(row);
            return;
        }
        // A groups fetch only reads the total, which sizes later requests, and drops its rows.
        if (this.groupsOnly) {
            storeTotal(record);
            return;
        }
        // When RepeatElement is configured, rows that lack that column are skipped and are not
        // counted.
        if (!Checks.isEmpty(this.repeatElement) && record.get(this.repeatElement) == null) {
            return;
        }
        this.rowIndex++;
        applyStyles(row);
        // Paging fields are taken from the first counted row only.
        if (this.rowIndex == 1) {
            storePaging(record);
        }

        // For screen schemes, the original row is not committed; only the per-screen rows built
        // from it are passed on.
        if (this.screenSchemesFlag) {
            addScreenRows(row);
            return;
        }

        if (this.restV3) {
            copyRenderedFields(row, record);
        }

        ColumnMapper.applyLink(this.linkKind, this.linkBaseUrl, this.session, this.cloud, record);

        // Custom-field mode keeps only rows whose Custom value parses as true, and a missing value
        // counts as false.
        if (this.issueCustomFieldsFlag) {
            fillProjectInfo(record);
            if (!Checks.parseBoolean(record.get("Custom"), false)) {
                return;
            }
        }

        // A row counts as unpatched while no status map exists yet, so that init can rewrite it
        // after the reply has been read.
        if (this.workflowsFlag) {
            replaceStatuses(record);
            this.rowsWithoutStatuses += this.workflowStatusMap == null ? 1 : 0;
        }

        row.commit();
    }

    /**
     * Builds the POST body as a JSON document. Each body element's value goes under /json/ at its
     * relativexpath property, or at its column name when that property is empty, and every value
     * is written as a string.
     */
    private String buildRowsXml(JqlQueryBuilder queryBuilder) throws DriverException {
        JsonBuilder jsonBuilder = new JsonBuilder();
        for (BodyElement element : queryBuilder.getBodyElements()) {
            String path = Checks.defaultIfEmpty(element.column.getProperty("other:relativexpath"), element.column.getName());
            jsonBuilder.put("/json/" + path, element.value, JsonValueType.STRING);
        }
        return jsonBuilder.toString();
    }

    // Splits one screen scheme row into a row per screen type that has a screen assigned.
    private void addScreenRows(RowContext row) throws DriverException {
        DataRecord record = row.getRecord();
        String id = record.get("Id");
        String name = record.get("Name");
        String description = record.get("Description");
        ArrayList<DataRecord> screens = new ArrayList<DataRecord>();
        // For example, a row with default and edit screens set gives two rows, ScreenType default
        // and ScreenType edit, which share the same Id, Name and Description.
        for (String screenType : screenTypes) {
            String screenId = record.get(screenType);
            if (!Checks.isEmpty(screenId)) {
                DataRecord newRecord = row.newRecord();
                newRecord.setGenerated(true);
                newRecord.set("Id", id);
                newRecord.set("ScreenId", screenId);
                newRecord.set("ScreenType", screenType);
                newRecord.set("Name", name);
                newRecord.set("Description", description);
                screens.add(newRecord);
            }
        }
        for (DataRecord newRecord : screens) {
            applyTemplate(row, newRecord);
        }
    }

    /**
     * A groups fetch happens only for the groups table, outside JSON output, and only when no
     * rows@next range is present.
     */
    private boolean isGroupsFetch() {
        return (Checks.equalsIgnoreCase(this.config.getName(), "groups") && Checks.isEmpty(this.rowsNext) && !this.jsonOutput);
    }

    // Turns each role column of a project row into its own role row; they are emitted after the fetch.
    private void addRoleRows(RowContext row) throws DriverException {
        DataRecord record = row.getRecord();
        ArrayList<String> roles = new ArrayList<String>();
        for (String name : record.getNames()) {
            // Any column the record actually holds, other than ProjectId and ProjectKey, is
            // treated as a role name.
            if (!Checks.equalsIgnoreCase(name, "ProjectId") && !Checks.equalsIgnoreCase(name, "ProjectKey") &&
                    record.indexOf(name) >= 0) {
                roles.add(name);
            }
        }
        // ProjectId and ProjectKey come from the query's properties, not from the row.
        String projectId = ConnectionStringParser.getProperty(this.request.getQuery().getProperties(), "ProjectId");
        String projectKey = ConnectionStringParser.getProperty(this.request.getQuery().getProperties(), "ProjectKey");
        // Role names are sorted first, so the role rows are built in that order.
        ListSorter.sort(roles, false);
        for (String roleName : roles) {
            String roleValue = record.get(roleName);
            DataRecord newRecord = row.newRecord();
            newRecord.setGenerated(true);
            newRecord.set("RoleName", roleName);
            // RoleId is the text after the last slash of the role value, so ".../role/10002" gives
            // "10002". With no slash, lastIndexOf returns -1, the substring starts at 0 and the
            // whole value is kept.
            newRecord.set("RoleId", roleValue.substring(roleValue.lastIndexOf('/') + 1));
            newRecord.set("ProjectId", projectId);
            newRecord.set("ProjectKey", projectKey);
            this.roleRows.add(newRecord);
        }
    }

    /**
     * Copies into CDataName and Description the name and description of the Issues column whose
     * urlname matches the row Id, ignoring case. A later matching column overwrites an earlier
     * one.
     */
    private void fillProjectInfo(DataRecord record) throws DriverException {
        String id = record.get("Id");

        if (this.issueFields != null) {
            for (ColumnInfo column : this.issueFields.getColumns()) {
                if (Checks.equalsIgnoreCase(id, column.getProperty("other:urlname"))) {
                    record.set("CDataName", column.getName());
                    record.set("Description", column.getDescription());
                }
            }
        }
    }

    /**
     * A positive __total becomes the restricted page size and queues a single range of that size
     * starting at 0. A zero, missing or unparsable total adds nothing.
     */
    private void storeTotal(DataRecord record) throws DriverException {
        int total = Checks.parseInt(record.get("__total"), 0);
        if (total > 0) {
            this.parameters.put("RESTRICTED_PAGE_SIZE_MAIN", Checks.fromInt(total));
            this.options.add(formatRange(0, total));
        }
    }

    private void storePaging(DataRecord record) throws DriverException {
        this.maxResults = record.get("__maxresults");
        this.totalCount = record.get("__total");
        this.isLast = record.getText("__isLast", 0);
        this.startAt = record.get("__startat");
    }

    /**
     * Queues follow-up ranges only for non-JSON requests that have no more rows of their own. It
     * stops entirely once FirstLayerPaginationConsumed is set in the parameters.
     */
    private void paginateRemaining() throws DriverException {
        if (this.hasMoreRows || this.jsonOutput) {
            return;
        }
        if (Checks.parseBoolean((String) this.parameters.get("FirstLayerPaginationConsumed"), false)) {
            return;
        }
        // When the reply's maxResults parses, it replaces the page size. The total falls back to
        // the page size and isLast falls back to true, so a reply with no paging data asks for no
        // further pages.
        this.offset = Checks.parseInt(this.maxResults, this.offset);
        int total = Checks.parseInt(this.totalCount, this.offset);
        boolean last = Checks.parseBoolean(this.isLast, true);

        // Paging is usable only when all three values (start, page size and total) are present.
        // Otherwise needMore asks for a single next page when the reply is not the last one, or
        // for in-range user tables.
        boolean usePaging = (this.startAt != null && this.maxResults != null && this.totalCount != null);
        int maxResults = Checks.toInt(this.maxResults, 0);
        String result = this.config.getName();
        boolean inRange = isInRange(this.startIndex);
        boolean hasUsers = Checks.inArray(new String[] { "Users", "GroupsUsers", "AssignableUsers" }, result, true);
        boolean hasProjectUsers = Checks.inArray(new String[] { "ProjectsUsers", "IssuesUsers", "AssignableUsers" }, result, true);

        boolean needMore = (!last || (!usePaging && hasUsers && inRange)
                || (hasProjectUsers && this.cloud && inRange));

        if (usePaging && isInWindow(this.startIndex, total)) {
            // The total is known, so all remaining pages are queued at once.
            putIntParam("RESTRICTED_PAGE_SIZE_MAIN", Checks.parseInt(this.maxResults, 0));
            // Each pass checks the current cursor and then queues the range one page beyond it.
            // With start 0 and a page of 50, ranges start at 50, 100 and so on, until a cursor
            // falls outside the window.
            int cursor = this.startIndex;
            while (isInWindow(cursor, total)) {
                cursor += this.offset;
                this.options.add(formatRange(cursor, this.offset));
            }
            // Marks the first layer as consumed, so a later page does not queue the same ranges
            // again.
            this.parameters.put("FirstLayerPaginationConsumed", "true");
        } else if (needMore) {
            putIntParam("RESTRICTED_PAGE_SIZE_MAIN", maxResults);
            this.options.add(formatRange(this.startIndex + this.offset, this.offset));
        }
    }

    private void replaceStatuses(DataRecord record) throws DriverException {
        String statuses = record.get("Statuses");
        if (Checks.isEmpty(statuses)) {
            return;
        }
        // The map is parsed once from the first row that carries top-level statuses and then
        // reused. Rows before that get their statuses once the reply is read (init).
        if (this.workflowStatusMap == null) {
            String statusJson = record.get("__WorkflowTopStatuses");
            if (Checks.isEmpty(statusJson)) {
                return;
            }
            this.workflowStatusMap = parseWorkflowStatuses(statusJson);
        }

        record.set("Statuses", rewriteStatuses(statuses, this.workflowStatusMap));
    }

    /**
     * Builds a table from statusReference to a map holding the status's id, name, category,
     * description and scope. Entries without a reference are skipped and empty fields are left
     * out. A later duplicate reference replaces an earlier one, and input with no /json root gives
     * an empty table.
     */
    private static Hashtable parseWorkflowStatuses(String statusJson) throws DriverException {
        Hashtable table = new Hashtable();
        JsonReader jsonReader = new JsonReader();
        jsonReader.setInput(statusJson);
        jsonReader.parse();

        if (!jsonReader.hasPath("/json")) {
            return table;
        }

        int total = jsonReader.count();
        // Array positions in these reader paths are 1-based.
        for (int index = 1; index <= total; index++) {
            String basePath = "/json/[" + index + "]";
            String statusRef = ResultRequestFactory.readJsonText(jsonReader, basePath + "/statusReference");
            if (Checks.isEmpty(statusRef)) {
                continue;
            }
            Hashtable info = new Hashtable();
            String statusId = ResultRequestFactory.readJsonText(jsonReader, basePath + "/id");
            String statusName = ResultRequestFactory.readJsonText(jsonReader, basePath + "/name");
            String statusCategory = ResultRequestFactory.readJsonText(jsonReader, basePath + "/statusCategory");
            String statusDescription = ResultRequestFactory.readJsonText(jsonReader, basePath + "/description");
            String scopeType = ResultRequestFactory.readJsonText(jsonReader, basePath + "/scope/type");
            String scopeProjectId = ResultRequestFactory.readJsonText(jsonReader, basePath + "/scope/project/id");
            info.put("ref", statusRef);
            if (!Checks.isEmpty(statusId)) {
                info.put("id", statusId);
            }
            if (!Checks.isEmpty(statusName)) {
                info.put("name", statusName);
            }
            if (!Checks.isEmpty(statusCategory)) {
                info.put("category", statusCategory);
            }
            if (!Checks.isEmpty(statusDescription)) {
                info.put("description", statusDescription);
            }
            if (!Checks.isEmpty(scopeType)) {
                info.put("scopeType", scopeType);
            }
            if (!Checks.isEmpty(scopeProjectId)) {
                info.put("scopeProjId", scopeProjectId);
            }
            table.put(statusRef, info);
        }

        return table;
    }

    // Rebuilds the workflow statuses array using the details of the top-level statuses, keyed by status reference.
    private static String rewriteStatuses(String statusJson, Hashtable statusMap) throws DriverException {
        JsonReader jsonReader = new JsonReader();
        jsonReader.setInput(statusJson);
        jsonReader.parse();

        JsonBuilder jsonBuilder = new JsonBuilder();
        // index counts only the statuses actually written, so skipped entries leave no gaps. For
        // example, matches at input positions 1 and 3 become output /JSON[0] and /JSON[1].
        int index = 0;
        if (jsonReader.hasPath("/json")) {
            int total = jsonReader.count();
            for (int position = 1; position <= total; position++) {
                String path = "/json/[" + position + "]";
                String statusRef = ResultRequestFactory.readJsonText(jsonReader, path + "/statusReference");
                if (Checks.isEmpty(statusRef)) {
                    continue;
                }
                // Statuses whose reference is not among the top-level statuses are dropped from
                // the output.
                Hashtable info = (Hashtable) statusMap.get(statusRef);
                if (info == null) {
                    continue;
                }
                String outPath = "/JSON[" + Checks.fromInt(index) + "]";
                String statusId = (String) info.get("id");
                String statusName = (String) info.get("name");
                String statusCategory = (String) info.get("category");
                String statusDescription = (String) info.get("description");
                String scopeType = (String) info.get("scopeType");
                String scopeProjectId = (String) info.get("scopeProjId");
                if (!Checks.isEmpty(statusId)) {
                    jsonBuilder.put(outPath + "/id", statusId, JsonValueType.STRING);
                }
                jsonBuilder.put(outPath + "/statusReference", statusRef, JsonValueType.STRING);
                if (!Checks.isEmpty(statusName)) {
                    jsonBuilder.put(outPath + "/name", statusName, JsonValueType.STRING);
                }
                if (!Checks.isEmpty(statusCategory)) {
                    jsonBuilder.put(outPath + "/statusCategory", statusCategory, JsonValueType.STRING);
                }
                // The scope project id is written only together with a scope type.
                if (!Checks.isEmpty(scopeType)) {
                    jsonBuilder.put(outPath + "/scope/type", scopeType, JsonValueType.STRING);
                    if (!Checks.isEmpty(scopeProjectId)) {
                        jsonBuilder.put(outPath + "/scope/project/id", scopeProjectId, JsonValueType.STRING);
                    }
                }
                if (!Checks.isEmpty(statusDescription)) {
                    jsonBuilder.put(outPath + "/description", statusDescription, JsonValueType.STRING);
                }
                copyJsonSection(jsonBuilder, jsonReader, path + "/layout", outPath + "/layout");
                copyJsonSection(jsonBuilder, jsonReader, path + "/properties", outPath + "/properties");
                copyJsonSection(jsonBuilder, jsonReader, path + "/approvalConfiguration", outPath + "/approvalConfiguration");
                index++;
            }
        }
        // When no status is written, the result is an empty JSON array.
        return (index > 0) ? jsonBuilder.toString() : "[]";
    }

    /**
     * Copies a nested section as a raw JSON object. Sections that are missing, empty or exactly
     * "{}" are left out.
     */
    private static void copyJsonSection(JsonBuilder jsonBuilder, JsonReader jsonReader, String sourcePath, String targetPath) throws DriverException {
        String value = ResultRequestFactory.readJsonValue(jsonReader, sourcePath);
        if (!Checks.isEmpty(value) && !Checks.equalsIgnoreCase(value, "{}")) {
            jsonBuilder.put(targetPath, value, JsonValueType.OBJECT);
        }
    }

    /**
     * Maps the id, name and description under the row path, plus each screen type's screen id, to
     * columns, and keeps the paging columns too. The whole reply is read as one document,
     * repeating on the row path without flattening.
     */
    private JsonRowReader buildScreenIssuesFetch(RowContext row, String basePath, String searchOptions) throws DriverException {
        Hashtable references = new Hashtable();
        PagingHelper.addPagingColumns(references, searchOptions, PagingConfig.fromRequest(this.config));
        references.put(basePath + "/id", "Id");
        references.put(basePath + "/name", "Name");
        references.put(basePath + "/description", "Description");
        for (String screenType : screenTypes) {
            references.put(basePath + "/screens/" + screenType, screenType);
        }
        ArrayList keys = new ArrayList();
        keys.add(basePath);
        JsonRowReader fetch = new JsonRowReader(row);
        fetch.setColumnMap(references);
        fetch.setReadMode(ReadMode.DOCUMENT);
        fetch.setFlattened(false);
        fetch.setRepeatPaths(keys);
        return fetch;
    }
}

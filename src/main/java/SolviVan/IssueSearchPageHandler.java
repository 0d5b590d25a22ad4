package SolviVan;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Renders one page of issue search results and groups rows by issue. Further pages are queued
 * through the page provider. Paging state that must survive between pages is kept in parameters.
 */
public class IssueSearchPageHandler extends BaseReportRenderer
{
    // Issue grouping state
    private int issueCount = 0;
    /**
     * 1-based position of the current row within its issue; reset when the issue key changes.
     */
    private int rowInIssue = 0;
    private String previousIssueId = "";
    private String previousId = "";
    private boolean firstPageFetched;
    private boolean paginationApplied = false;

    // Request state
    private String requestedEntity;
    private String nextPageStart;
    private String nextSearchToken = null;
    private boolean expandIssues;
    private boolean isSpecialPage = false;
    private IssueInfo pendingIssue = null;
    private String tokenKey = null;

    // Schema / row-shaping state
    private boolean requiresPostFilter;
    private boolean hasSubRepeat;
    private String repeatElement;
    private boolean hasWorklogs;
    private int displayMode;
    private String linkBaseUrl;
    private CustomFieldResolver customFieldHandler;

    // Consumed special page tokens and rendered column aliases
    private Hashtable consumedTokens = null;
    private Hashtable renderedAliases = new Hashtable();

    @Override
    public void init(Context session, Value sourceRow, QueryState resultRef)
        throws DataException
    {
        super.init(session, sourceRow, resultRef);
        options = (PageProvider) document.getObject("PageProvider");
        requestedEntity = sourceRow.getSource().getEntityName();
        ResultSchema schema = resolveResult(session, sourceRow);
        String repeatXPath = PlatformUtil.coalesce(schema.getProperty("other:repeatElementXPath"), "/json/issues");
        String subRepeatXPath = schema.getProperty("other:SubRepeatElementXPath");

        initState(schema, subRepeatXPath);

        // Determine page token state
        String pageTokenParam = document.getParameter("rows@next");
        // This relies on initState having set expandIssues. handleSpecialToken clears the flag, so
        // cursor-token scheduling never runs on special pages.
        firstPageFetched = expandIssues;
        // Default page size; the token handlers below may replace it with a size recorded by an
        // earlier page.
        offset = PageSizes.resolve(session.getInt("PageSize", 0), schema, session);

        // A special token that was already consumed issues no request, so this page yields no
        // rows.
        if (handlePageToken(pageTokenParam))
            return; // Special page token already consumed

        // Build and execute JQL request
        boolean serverConvert = !PlatformUtil.areEqual(session.getString("KeyColumnOperators"), "Server-Side");
        // Must run before the query is built, because it adds an IssueId condition to the request
        // filter.
        resolveKeyIds();

        QueryRequest query = isSpecialPage
            ? buildIssueQuery(schema)
            : buildQuery(schema, serverConvert);
        // The sub-repeat path is dropped on special pages, so their rows come from the repeat path
        // alone.
        executeRequest(query, repeatXPath,
            (!hasSubRepeat || isSpecialPage) ? null : subRepeatXPath);
    }

    /** Reads expand/post-filter/worklog flags and builds the custom-field handler. */
    private void initState(ResultSchema schema, String subRepeatXPath) throws DataException
    {
        expandIssues = ExpandOptions.isExpandEnabled(session);
        requiresPostFilter = FilterHelper.requiresPostFilter(schema);
        hasWorklogs = PlatformUtil.areEqual(requestedEntity, "Worklogs");
        displayMode = RenderOptions.getLinkKind(schema);
        linkBaseUrl = RenderOptions.getLinkBaseUrl(session, expandIssues);
        repeatElement = schema.getProperty("other:RepeatElement");
        hasSubRepeat = !PlatformUtil.isEmpty(subRepeatXPath);
        layout = ConnectionStringParser.getSchema((Connection) session, requestedEntity);
        if (requiresPostFilter)
            customFieldHandler = new CustomFieldResolver(getUnknownCustomFields());
    }

    /**
     * Parses the page-start token. Token formats:
     * - ""                          -> first page, start at 0
     * - "start:IssueId:issueId"     -> further page of a single issue's entries
     * - "nextPageToken:start"       -> follow-up page when expanding issues
     * - "start"                     -> plain start index
     * Returns true when the token was an already consumed special token and the
     * caller should skip issuing another request.
     */
    private boolean handlePageToken(String pageTokenParam) throws DataException
    {
        if (PlatformUtil.isEmpty(pageTokenParam)) {
            nextPageStart = "0";
            return false;
        }

        String[] tokens = PlatformUtil.split(pageTokenParam, ":");
        // Example: "0:IssueId:10001" splits into ["0", "IssueId", "10001"]. This is checked before
        // the two-part case.
        if (tokens.length == 3 && PlatformUtil.areEqual(tokens[1], "IssueId"))
            return handleSpecialToken(tokens, pageTokenParam);

        // Two-part tokens are read as "cursor:start" only when expanding issues. In every other
        // case only the first part is used, as a start index.
        if (expandIssues && tokens.length == 2)
            handleMainToken(tokens);
        else
            handleRegularToken(tokens);
        return false;
    }

    /**
     * A special (single issue) token "nextPageStart:IssueId:issueId" restricts
     * the request to that issue; consumed tokens are tracked in
     * CONSUMED_SPECIAL_TOKENS. Returns true if the token has already been
     * consumed.
     */
    private boolean handleSpecialToken(String[] tokens, String pageTokenParam) throws DataException
    {
        isSpecialPage = true;
        firstPageFetched = false;
        nextPageStart = tokens[0];
        String issueId = tokens[2];

        // This IssueInfo was stored under the full token by cacheOverflowIssue or
        // addPaginationRequests. It may be null.
        pendingIssue = (IssueInfo) parameters.get(pageTokenParam);
        tokenKey = pageTokenParam;
        request = new QueryBuilder().select().from(requestedEntity).where(QueryBuilder.equalTo("IssueId", issueId)).build();

        consumedTokens = (Hashtable) parameters.get("CONSUMED_SPECIAL_TOKENS");
        if (consumedTokens == null)
        {
            consumedTokens = new Hashtable();
            parameters.put("CONSUMED_SPECIAL_TOKENS", consumedTokens);
        }
        // The consumed set is created on first use and shared across pages through parameters. A
        // token is added only after its request has run.
        return consumedTokens.containsKey(pageTokenParam);
    }

    /** Token "nextPageToken:start" used when expanding issues. */
    private void handleMainToken(String[] tokens) throws DataException
    {
        nextSearchToken = tokens[0];
        nextPageStart = tokens[1];
        offset = PlatformUtil.parseInt(
            (String)parameters.get("RESTRICTED_PAGE_SIZE_MAIN"), offset);
    }

    /** Plain start index; the page size may be restricted by an earlier page. */
    private void handleRegularToken(String[] tokens) throws DataException
    {
        nextPageStart = tokens[0];
        offset = PlatformUtil.parseInt((String)parameters.get(
            isSpecialPage ? "RESTRICTED_PAGE_SIZE_SPECIAL" : "RESTRICTED_PAGE_SIZE_MAIN"), offset);
        // Page size from an earlier restriction, capped at 5000.
        if (offset > 5000)
            offset = 5000;
    }

    /**
     * For comments (when expanding issues) and worklogs, translates the Id
     * values of the filter into their IssueId values and filters on those;
     * throws when no row matches.
     */
    private void resolveKeyIds() throws DataException
    {
        boolean commentsReport = PlatformUtil.areEqual(requestedEntity, "Comments");
        // Runs only for Comments while expanding issues, or for Worklogs.
        if ((!commentsReport || !expandIssues) && !hasWorklogs)
            return;

        ArrayList keys = new ArrayList();
        if (!FilterHelper.collectValues("Id", request.getFilter().getCondition(), keys))
            return;
        // An empty key list, or a single empty key, is reported as a missing row with error
        // 262146.
        if (keys.size() == 0 || (keys.size() == 1 && PlatformUtil.isEmpty((String)keys.get(0))))
        {
            throw ExceptionFactory.create(new ErrorInfo.Builder().category(ErrorCategory.DATA_SOURCE)
                .code(262146).property(ErrorProperties.MESSAGE,
                                            "A row with that key was not found")
                .build());
        }

        String[] keysArray = (String[])keys.toArray(new String[0]);
        ArrayList ids = commentsReport
            ? JiraUtils.getCommentIds(document, keysArray)
            : JiraUtils.getWorklogIds(document, keysArray);
        // The looked-up IssueId values are added as an IN condition. No match throws the same
        // not-found error.
        if (ids.size() > 0)
            request.getFilter().addCondition(Conditions.in(
                "IssueId",
                (String[])ids.toArray(new String[0])));
        else
            throw ExceptionFactory.create(new ErrorInfo.Builder().category(ErrorCategory.DATA_SOURCE)
                .code(262146).property(ErrorProperties.MESSAGE,
                        "A row with that key was not found")
                .build());
    }

    private QueryRequest buildIssueQuery(ResultSchema schema) throws DataException
    {
        IssueEntriesUrlBuilder builder = new IssueEntriesUrlBuilder(request.getFilter(), layout);
        builder.setSession(session);
        builder.setTimeZone(JiraUtils.getTimezone(document));
        builder.setExpand(expandIssues);
        builder.setSelection(request.getSelection());
        builder.setSchema(schema);
        builder.setPageSize(offset);
        builder.setStartAt(nextPageStart);
        builder.setRestrictedPageSize(PlatformUtil.parseInt(
            (String)parameters.get("RESTRICTED_PAGE_SIZE_SPECIAL"), -1));
        builder.build();

        // The builder's next start replaces the token's start and is what addPaginationRequests
        // counts from.
        nextPageStart = PlatformUtil.intToString(builder.getNextStart());

        QueryRequest query = new QueryRequest();
        query.url = builder.getUrl();
        query.isPost = false;
        query.hasSearchPayload = false;
        query.postPayload = null;
        return query;
    }

    private QueryRequest buildQuery(ResultSchema schema, boolean serverConvert) throws DataException
    {
        IssueSearchUrlBuilder builder = new IssueSearchUrlBuilder(request.getFilter(), layout);
        builder.setTimeZone(JiraUtils.getTimezone(document));
        builder.setExpand(expandIssues);
        builder.setStrictFiltering(serverConvert);
        builder.setSelection(request.getSelection());
        builder.setSchema(schema);
        builder.setPageSize(offset);
        builder.setStartAt(nextPageStart);
        builder.setDefaultOrderById(session.getBoolean("UseDefaultOrderBy", true));
        builder.setCheckTotalCount(session.getBoolean("IncludeCustomFields", false));
        builder.setRestrictedPageSize(PlatformUtil.parseInt(
            (String)parameters.get("RESTRICTED_PAGE_SIZE_MAIN"), -1));
        // When we have a cursor token from a previous response,
        // pass it on the next request to continue pagination.
        if (nextSearchToken != null)
            builder.setNextPageToken(nextSearchToken);
        builder.build();

        // endIndex and skip are set only for the main search, never for special pages.
        endIndex = builder.getRowsLimit();
        skip = builder.getRowsSkip();
        nextPageStart = PlatformUtil.intToString(builder.getNextStart());

        QueryRequest query = new QueryRequest();
        query.url = builder.getUrl();
        // POST is used only when the filter contains an OR. The error handler is lenient whenever
        // a search payload exists.
        query.isPost = builder.hasOrOperator();
        query.hasSearchPayload = builder.hasSearchPayload();
        query.postPayload = builder.getSerializedRequest();
        return query;
    }

    /** Creates the response parser and executes the request. */
    private void executeRequest(QueryRequest query, String repeatXPath, String subRepeatXPath)
        throws DataException
    {
        JsonRowParser fetcher = createIssueFetcher(
            document,
            layout,
            repeatXPath,
            subRepeatXPath,
            expandIssues && !isSpecialPage);
        fetcher.setRowHandler(this);
        JiraErrorHandler errorHandler = new JiraErrorHandler(session);
        errorHandler.setFieldId(requestedEntity);
        errorHandler.setOperation(OperationType.SELECT);
        errorHandler.setLenient(query.hasSearchPayload);
        String httpMethod = query.isPost ? "post" : "GET";
        RestCall responseHandler = RestRequestBuilder.createResponse(document, query.url, httpMethod, errorHandler,
            fetcher);
        if (query.isPost)
        {
            responseHandler.setBody(query.postPayload);
            responseHandler.executePost();
        }
        else
        {
            responseHandler.executeGet();
        }        
        // The token is marked consumed only after the request runs, and its IssueInfo entry is
        // then removed. A repeat of the same special token is therefore skipped by
        // handleSpecialToken.
        if (!PlatformUtil.isEmpty(tokenKey))
        {
            // This is a special page, record that we used the paging suffix on
            // this page.
            if (isSpecialPage && consumedTokens != null)
                consumedTokens.put(tokenKey, tokenKey);
            // In either case the token is no longer needed.
            parameters.remove(tokenKey);
        }        
    }

    @Override
    public void processRow(Cursor cursor)
        throws DataException
    {
        // Counts every row, including ones skipped later, so rowIndex == 1 always means the first
        // row of the response.
        rowIndex++;
        Row row = cursor.getRow();
        prepareRow(cursor);

        // Track issue/row grouping (IssueId, falling back to id).
        String issueKey = PlatformUtil.coalesce(row.get("IssueId"), row.get("id"));
        // A change of IssueId (or id) starts a new issue, so rowInIssue is 1 on each issue's first
        // row.
        if (!PlatformUtil.areEqual(issueKey, previousIssueId))
        {
            issueCount++;
            rowInIssue = 0;
        }
        rowInIssue++;

        if (rowIndex == 1 && !firstPageFetched)
            addPaginationRequests(row);
        if (firstPageFetched && !paginationApplied)
            scheduleNextPage(row);

        // Must run before previousIssueId is updated, because it compares against the previous key
        // to register each issue only once.
        if (hasSubRepeat && !requiresPostFilter)
            cacheOverflowIssue(row);
        previousIssueId = issueKey;

        // Rows on a special page carry no issue fields. When IssueCreatedDate is empty they are
        // filled from the pending issue.
        if (hasSubRepeat && pendingIssue != null && PlatformUtil.isEmpty(row.get("IssueCreatedDate")))
            copyIssueFields(row, pendingIssue);

        // Skipping happens after grouping and pagination, so skipped rows still count toward
        // issues and page scheduling.
        if (shouldSkipRow(row))
            return;

        if (customFieldHandler != null)
        {
            customFieldHandler.resolve(row);
        }

        if (restV3)
            copyRenderedFields(cursor, row);
        applyRenderedAliases(row);
        RenderOptions.apply(displayMode, linkBaseUrl, session, expandIssues, row);
        nullEmptyStrings(row);
        cursor.emitRow();
    }

    /**
     * Skips rows without the repeat element, repeated worklog rows, and rows
     * whose table total exceeds the returned maximum.
     */
    private boolean shouldSkipRow(Row row) throws DataException
    {
        // Worklog duplicates are detected only against the immediately preceding Id. Missing
        // tableTotal and tableMax both parse to 0, so such rows are kept.
        if (!PlatformUtil.isEmpty(repeatElement)
            && (row.get(repeatElement) == null))
            return true;

        if (hasWorklogs)
        {
            String id = row.get("Id");
            if (PlatformUtil.areEqual(previousId, id))
                return true;
            previousId = id;
        }

        return PlatformUtil.parseInt(row.get("tableTotal"), 0)
            > PlatformUtil.parseInt(row.get("tableMax"), 0);
    }

    /**
     * On the first row, queues the remaining pages computed from the total
     * result count (nothing when expanding issues outside a special page).
     */
    private void addPaginationRequests(Row firstRow) throws DataException
    {
        // Queues pages at starts spaced by the server's page size. Example: size 50 from start 0
        // gives "50", "100", and so on while isInWindow allows. On a special page each key becomes
        // "50:IssueId:<issueId>".
        if (this.expandIssues && !isSpecialPage)
            return;
        // Pages already queued
        if (isSpecialPage ? pendingIssue != null && pendingIssue.paginated : PlatformUtil.parseBoolean((String)parameters.get("FirstLayerPaginationConsumed"), false))
            return;
        int total = PlatformUtil.parseInt(firstRow.get("__total"), -1);
        // The server's max results becomes the page size and is recorded so that the queued pages
        // request the same size.
        offset = PlatformUtil.toInt(firstRow.get("__maxresults"), 0);
        int nextStart = PlatformUtil.toInt(nextPageStart, 0);
        // Nothing is queued when the total is unknown (-1), zero, or fits within this page.
        if (total > 0 && nextStart + offset < total)
        {
            setOffsetParam(isSpecialPage ? "RESTRICTED_PAGE_SIZE_SPECIAL" : "RESTRICTED_PAGE_SIZE_MAIN", offset);
            while (isInWindow(nextStart, total))
            {
                nextStart = nextStart + offset;
                String restrictedPageKey = PlatformUtil.intToString(nextStart);
                if (isSpecialPage && pendingIssue != null)
                {
                    restrictedPageKey = restrictedPageKey + ":" + "IssueId" + ":" + pendingIssue.issueId;
                    pendingIssue.paginated = true;
                    parameters.put(restrictedPageKey, pendingIssue);
                }
                options.addPage(restrictedPageKey);
            }
            parameters.put("FirstLayerPaginationConsumed", "true");
        }
    }

    /**
     * When a response carries a nextpagetoken, queues a follow-up page keyed
     * by "token:start". Done once per fetch.
     */
    private void scheduleNextPage(Row firstRow) throws DataException
    {
        // Queues one follow-up page keyed "token:start", where start is the current start plus the
        // issues seen. Example: start 0, 40 issues, token "abc" gives "abc:40". The page size is
        // narrowed to at most 40.
        if (PlatformUtil.isEmpty(firstRow.get("nextpagetoken")))
            return;
        int newIndex = PlatformUtil.parseInt(nextPageStart, 0);
        offset = Math.min(issueCount, offset);
        parameters.put(
            "RESTRICTED_PAGE_SIZE_MAIN", PlatformUtil.intToString(offset));
        if (isInRange(newIndex))
            options.addPage(
                firstRow.get("nextpagetoken")
                    + ":"
                    + ((issueCount + newIndex)));
        // Set even when nothing was queued, so a fetch schedules at most once.
        paginationApplied = true;
    }

    /**
     * An expanded issue whose overall result count exceeds the fetched max is
     * registered so it gets re-fetched on a special page for deep pagination.
     */
    private void cacheOverflowIssue(Row row) throws DataException
    {
        String issueId = row.get("IssueId");
        if (PlatformUtil.parseInt(row.get("tableTotal"), 0)
            > PlatformUtil.parseInt(row.get("tableMax"), 0)
            && !PlatformUtil.areEqual(issueId, previousIssueId))
        {
            // Example key: "0:IssueId:10001", which re-fetches that issue's entries from start 0.
            String key = "0" + ":" + "IssueId" + ":" + issueId;
            parameters.put(key, new IssueInfo(row));
            options.addPage(key);
        }
    }

    /** Copies the pending issue's fields onto a row of its special page. */
    private static void copyIssueFields(Row row, IssueInfo issue)
        throws DataException
    {
        row.set("IssueId", issue.issueId);
        row.set("IssueKey", issue.issueKey);
        row.set("IssueCreatedDate", issue.createdDate);
        row.set("IssueUpdatedDate", issue.updatedDate);
        row.set("ProjectId", issue.projectId);
        row.set("ProjectKey", issue.projectKey);
        row.set("ProjectName", issue.projectName);
    }

    /**
     * Creates the JSON parser: builds the column map and the ordered path list
     * used to extract rows from the nested response, and hands rows back to
     * this object.
     */
    public JsonRowParser createIssueFetcher(Cursor dest, ParameterSource schema,
        String repeatPath, String subRepeatPath, boolean hasSubColumns)
        throws DataException
    {
        boolean subRepeat = !PlatformUtil.isEmpty(subRepeatPath);
        // With a sub-repeat path, columns are read relative to it instead of the repeat path.
        String leafPath = subRepeat ? subRepeatPath : repeatPath;
        Hashtable columnMap = buildColumnMap(schema, leafPath, subRepeat, hasSubColumns);
        ArrayList paths = buildColumnPaths(repeatPath, subRepeatPath, subRepeat);

        JsonRowParser parser = new JsonRowParser(dest);
        parser.setColumnMap(columnMap);
        parser.setParseMode(ParseMode.FLATTEN);
        parser.setFlattenArrays(true);
        parser.setPathSeparator('_');
        parser.setRepeatPaths(paths);
        return parser;
    }

    /** Maps each column xpath to its target column name (plus nextPageToken). */
    private Hashtable buildColumnMap(ParameterSource schema, String leafPath,
        boolean subRepeat, boolean hasSubColumns) throws DataException
    {
        Hashtable map = new Hashtable();
        PageSizes.addDefaultColumns(map, requestedEntity);
        for (ColumnInfo column : schema.getColumns())
        {
            // Skip pseudo columns and unknown custom fields
            if (PlatformUtil.parseBoolean(column.getProperty("other:ispseudocolumn"), false)
                || isUnknownCustomField(column))
                continue;
            // Skip raw columns
            if (PlatformUtil.areEqual(column.getProperty("other:adftype"), "raw"))
                continue;

            registerAlias(column);
            map.put(buildColumnPath(column, leafPath, subRepeat), column.getName());
        }
        // The next-page token is mapped only when executeRequest asks for it, that is, when
        // expanding issues outside special pages.
        if (hasSubColumns)
            map.put("/json/nextPageToken", "nextpagetoken");
        return map;
    }

    /** Remembers any comma-separated aliases of a rendered column. */
    private void registerAlias(ColumnInfo column)
    {
        String aliases = column.getProperty("other:renderedaliases");
        if (PlatformUtil.isEmpty(aliases))
            return;
        for (String alias : PlatformUtil.splitList(aliases, true, ","))
            renderedAliases.put(alias, column.getName());
    }

    /** Resolves the json xpath a column is read from (rendered/absolute/relative). */
    private String buildColumnPath(ColumnInfo column, String leafPath,
        boolean hasSubColumns)
    {
        String absolute = column.getProperty("other:absolutexpath");
        String relative = column.getProperty("other:relativexpath");
        String rendered = column.getProperty("other:renderedxpath");
        // Without a relative or rendered xpath, the absolute xpath is used, but only in sub-repeat
        // mode; otherwise the path is leafPath plus the column name. With one of them set, the
        // order of preference under leafPath is rendered, then AttributeXPath, then relative.
        if (PlatformUtil.isEmpty(relative) && PlatformUtil.isEmpty(rendered))
        {
            if (hasSubColumns && !PlatformUtil.isEmpty(absolute))
                return absolute;
            return leafPath + "/" + PlatformUtil.toXPathName(column.getName());
        }
        return leafPath + "/"
            + PlatformUtil.coalesce(rendered, PlatformUtil.coalesce(column.getProperty("AttributeXPath"), relative));
    }

    /** Builds the ordered xpath list used to detect/extract rows in the response. */
    private ArrayList<String> buildColumnPaths(String repeatPath, String subRepeatPath, boolean subRepeat)
    {
        ArrayList paths = new ArrayList();
        // Order matters. With a sub-repeat the issues path comes first and then the sub path;
        // otherwise the repeat path comes first. IssueChangelogs also gets an "/items" path under
        // the leaf.
        if (subRepeat)
        {
            if (!PlatformUtil.listContains(paths, "/json/issues"))
                paths.add("/json/issues");
            paths.add(subRepeatPath);
            if (PlatformUtil.areEqual(requestedEntity, "IssueChangelogs"))
                paths.add(subRepeatPath + "/items");
        }
        else
        {
            paths.add(repeatPath);
            if (!PlatformUtil.listContains(paths, "/json/issues"))
                paths.add("/json/issues");
            if (PlatformUtil.areEqual(requestedEntity, "IssueChangelogs"))
                paths.add(repeatPath + "/items");
        }
        return paths;
    }

    /**
     * Sets each column that has rendered aliases to the value of its alias
     * indexed by the row's position within the issue, keeping the column's own
     * value when that is empty.
     */
    private void applyRenderedAliases(Row row) throws DataException
    {
        if (renderedAliases.isEmpty())
            return;
        Enumeration keys = renderedAliases.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            String alias = (String)renderedAliases.get(key);
            // The alias is indexed by the 0-based row position within the issue. When that value
            // is empty, the column keeps its own value.
            row.set(alias, PlatformUtil.coalesce(
                    row.get(PlatformUtil.formatIndexed(key, PlatformUtil.intToString(rowInIssue - 1))),
                    row.get(alias)));
        }
    }

    /**
     * Finds columns with a custom field type but no aggregate or attribute
     * xpath and builds their custom field configuration, keyed by the column's
     * relative xpath. The result is cached in the parameters.
     */
    protected Hashtable getUnknownCustomFields()
        throws DataException
    {
        // Built once and then reused from parameters under "unKnownCustomFields".
        Hashtable fields = (Hashtable)parameters.get("unKnownCustomFields");
        if (fields != null)
            return fields;
        fields = new Hashtable();
        for (ColumnInfo column : layout.getColumns())
        {
            if (isUnknownCustomField(column))
            {
                // Example: "fields/customfield_10010" becomes "fields_customfield_10010".
                String key = PlatformUtil.replace(column.getProperty("other:relativexpath"), "/", "_");
                CustomFieldConfig cf = new CustomFieldConfig(column.getName(), column.getProperty("other:customFieldType"), key);
                cf.setValues(new String[] {cf.columnKey, cf.columnKey + "_name", cf.columnKey + "_value"});

                String[] defs;
                String name = cf.columnKey + "_{0}_name";
                String value = cf.columnKey + "_{0}_value";
                // If an underscore remains after the "fields_customfield_" prefix, "_{0}_" is
                // inserted before the last segment. Example: "fields_customfield_10010_id" becomes
                // "fields_customfield_10010_{0}_id".
                if (PlatformUtil.contains(PlatformUtil.replace(cf.columnKey, "fields_customfield_", ""), "_", false))
                {
                    int index = cf.columnKey.lastIndexOf('_');
                    String id = cf.getColumnKey().substring(0, index) + "_{0}_" + cf.getColumnKey().substring(index + 1);
                    defs = new String[] {id, name, value};
                }
                else
                {
                    defs = new String[] {name, value};
                }

                cf.setValuePaths(new String[] {cf.columnKey + "_value", cf.columnKey + "_child_value"});
                cf.setDefaults(defs);
                fields.put(key, cf);
            }
        }
        parameters.put("unKnownCustomFields", fields);
        return fields;
    }

    private boolean isUnknownCustomField(ColumnInfo column)
    {
        return !PlatformUtil.isEmpty(column.getProperty("other:customFieldType"))
            && column.getProperty("other:aggregate") == null
            && PlatformUtil.isEmpty(column.getProperty("AttributeXPath"));
    }

    /** When post-filtering, turns empty values of the nullable fields into null. */
    private void nullEmptyStrings(Row row) throws DataException
    {
        // Only applies when post-filtering. Empty strings in the nullable system fields become
        // null.
        if (!requiresPostFilter)
            return;
        for (String column : SystemFields.NULLABLE_FIELDS)
            if (PlatformUtil.areEqual(row.get(column), ""))
                row.set(column, (String)null);
    }
    /** Request built for a page: URL, whether to POST, and the POST body. */
    static class QueryRequest
    {
        public String url;
        public boolean isPost;
        public boolean hasSearchPayload;
        /**
         * Both query builders always overwrite this default.
         */
        public String postPayload = "";

        private QueryRequest()
        {
        }
    }
}

/*
 * Drives paged reads of Jira table data. open builds the query and runs the operation with this
 * object as the row handler. prepareQuery derives the mode flags from the table name and settings,
 * decodes the page token, and caps the page size. The token is a plain start offset,
 * "<start>:IssueId:<id>" for one issue's rows, or "<token>:<start>" for cloud search. finishRead
 * reads the configured builder to fix the URL, repeat path, HTTP method and response mappings.
 * processRow queues follow-up tokens into nextTokens, sharing page sizes, issue context and
 * consumption markers with later pages through cacheStore entries. writeRow skips extra or
 * duplicate rows and commits the rest.
 */
package EvdaRen;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class JiraPagedDataSource extends PagedSourceBase {

   private boolean searchMode;
   private String lastIssueId = "";
   private boolean worklogsMode;
   private boolean worklogDeleted;
   private boolean changelogMode;
   private boolean userFilter;
   private boolean groupsOnly;
   private String lastRowKey = "";
   private boolean restrictedMode = false;
   private String repeatElementName;
   private IssueInfo issueContext;
   private QueryContext cacheStore;
   /**
    * Set from the builder's single-entity filter check; it changes the repeat path and suppresses
    * several paging branches.
    */
   private boolean hasMore;
   private String sourceParam;
   private boolean subRepeat;
   private boolean paginationDone = false;
   private boolean issueMode = false;
   /**
    * Taken from the builder's max-results limit; -1 means no upper bound in canFetchMore.
    */
   private int rangeLower = -1;
   /**
    * Taken from the builder's start offset; only values above 0 shift the next-offset check.
    */
   private int rangeOffset = -1;
   /**
    * Counts distinct consecutive issue ids seen in search mode; handleRestrictedPaging uses it as
    * the page size.
    */
   private int issueCount = 0;
   /**
    * Position of the current row within its issue, 1-based, used to index URL parameters in
    * copyRowValues.
    */
   private int rowIndex = 0;
   private ChangelogCollector changelogCollector = null;
   /**
    * Shared through the cache under CONSUMED_SPECIAL_TOKENS, and holds the IssueId tokens already
    * fetched so open runs each at most once.
    */
   private ConcurrentHashMap<String, Byte> consumedTokens;
   /**
    * Keeps handlePagination from queuing the same single next page again for later rows.
    */
   private boolean nextPageQueued = false;


   @Override
   public void open() throws JiraException {
      // The cache must be fetched before prepareQuery, which reads the issue context and saved
      // page sizes from it.
      this.cacheStore = SearchSettingsFactory.getCache(this.operation);
      this.prepareQuery();
      // a per-issue token is only fetched once
      if(this.restrictedMode && this.consumedTokens != null && this.consumedTokens.containsKey(this.sourceParam)) {
         return;
      }

      // opSettings is handed over only after prepareQuery and finishRead-related setup so the
      // operation sees the array paths added to it.
      this.operation.setAttribute("OpSettings", opSettings);
      this.operation.execute(request, this.requestSettings, this, null);
      // After the request the token's cache entry is removed; in restricted mode the token is
      // first marked consumed, so opening it again returns early.
      if(!Utils.isEmpty(this.sourceParam)) {
         if(this.restrictedMode && this.consumedTokens != null) {
            this.consumedTokens.put(this.sourceParam, (byte)1);
         }

         this.cacheStore.remove(this.sourceParam);
      }
   }

   @Override
   protected void prepareQuery() throws JiraException {
      this.repeatElementName = this.requestSettings.get("RepeatElement");
      this.worklogsMode = Utils.equalsIgnoreCase(this.tableName, "Worklogs");
      this.issueMode = Utils.toBoolean(this.searchSettings.get("other:isissues"), false) || Utils.equalsIgnoreCase(this.tableName, "issues");
      this.searchMode = Utils.toBoolean(this.requestSettings.get("IsSearch"), false) || this.issueMode;
      // Only cloud searches page by a next-page token taken from the response.
      this.subRepeat = this.searchMode && this.cloud;
      this.worklogDeleted = Utils.equalsIgnoreCase(this.tableName, "WorklogDeleted");
      this.changelogMode = Utils.containsIgnoreCase(changelogTables, this.tableName);
      this.userFilter = Utils.equalsIgnoreCase(this.tableName, "FiltersUsers");
      // Any setting other than Server-Side means operators are applied on the client, which turns
      // on strict mode.
      boolean clientSideOperators = !Utils.equalsIgnoreCase(this.requestSettings.get("KeyColumnOperators"), "Server-Side");
      if(this.subRepeat) {
         ResponseMappings.addMapping(this.requestSettings, "nextpagetoken", "/json/nextPageToken");
      }

      if(Utils.equalsIgnoreCase(this.tableName, "ProjectsIssueTypes")) {
         this.requestSettings.set("GetAllRepeatElementTags", "false");
      }

      if(!Utils.isEmpty(this.pageToken)) {
         this.issueContext = (IssueInfo)SearchSettingsFactory.get(this.cacheStore, this.pageToken);
         this.sourceParam = this.pageToken;
         // Example: "100:IssueId:10042" gives start "100", which becomes the page token, and issue
         // id "10042", which becomes an IssueId filter.
         String[] parts = Utils.split(this.pageToken, ":");
         // token of the form <start>:IssueId:<issue id> pages a single issue
         if(parts.length == 3 && Utils.equalsIgnoreCase(parts[1], "IssueId")) {
            this.restrictedMode = true;
            this.searchMode = false;
            this.pageToken = parts[0];
            this.subRepeat = false;
            // Single quotes in the id are doubled before the SQL text is parsed, so O'x becomes
            // 'O''x'.
            this.queryBuilder.setFilter(SqlParser.parse("SELECT * FROM " + this.tableName + " WHERE IssueId=\'" + quoteLiteral(parts[2]) + "\'").getCondition());
            this.consumedTokens = (ConcurrentHashMap)SearchSettingsFactory.get(this.cacheStore, "CONSUMED_SPECIAL_TOKENS");
            // The first single-issue read creates the shared map and stores it so later sources on
            // the same cache see the same instance.
            if(this.consumedTokens == null) {
               this.consumedTokens = new ConcurrentHashMap();
               SearchSettingsFactory.put(this.cacheStore, "CONSUMED_SPECIAL_TOKENS", this.consumedTokens);
            }
         } else if(this.subRepeat) {
            // Cloud search token: the first part is the server's next-page token and the second
            // the numeric start, e.g. "abc:50" gives start 50.
            String key = parts[0];
            this.startAt = parts[1];
            this.pageToken = this.startAt;
            ((JqlSearchRequestBuilder)this.queryBuilder).setNextPageToken(key);
         } else if(this.changelogMode) {
            ((JqlSearchRequestBuilder)this.queryBuilder).setNextPageToken(this.pageToken);
         }
      }

      ((JqlSearchRequestBuilder)this.queryBuilder).setIssueSearch(Utils.toBoolean(this.searchContext.getProperty("IncludeCustomFields"), false));
      ((JqlSearchRequestBuilder)this.queryBuilder).setWithWorkflow(this.searchMode);
      ((JqlSearchRequestBuilder)this.queryBuilder).setIssueSearchFlag(this.issueMode);
      ((JqlSearchRequestBuilder)this.queryBuilder).setSelectMode(Utils.toBoolean(this.searchSettings.get("other:useJql"), false));
      ((JqlSearchRequestBuilder)this.queryBuilder).setStrictMode(clientSideOperators);
      ((JqlSearchRequestBuilder)this.queryBuilder).setDistinct(this.isDistinct());
      ((JqlSearchRequestBuilder)this.queryBuilder).collectFields(JiraTable.resolveFields(this.searchContext, this.query.getColumns()));
      if(!Utils.isEmpty(this.requestSettings.get("JiraTableCode"))) {
         this.queryBuilder.setTableCode(this.requestSettings.get("JiraTableCode"));
      }

      ((JqlSearchRequestBuilder)this.queryBuilder).setMaxResults((String)SearchSettingsFactory.get(SearchSettingsFactory.getCache(this.operation), this.restrictedMode?"RESTRICTED_PAGE_SIZE_SPECIAL":"RESTRICTED_PAGE_SIZE_MAIN"));
      if(this.userFilter) {
         // Example: token "2000" with PageSize 100 gives pageSize 1000, because 100, values below
         // 1 and values above 1000 are all replaced. The expand then asks for
         // sharedUsers[2000:2999].
         int start = Utils.toInt(this.pageToken, 0);
         this.pageSize = this.searchContext.getIntProperty("PageSize", 1000);
         if(this.pageSize == 100 || this.pageSize < 1 || this.pageSize > 1000) {
            this.pageSize = 1000;
         }

         int end = start + this.pageSize - 1;
         String sharedFilter = Utils.format("sharedUsers[{0}:{1}]", new String[]{start + "", end + ""});
         ((JqlSearchRequestBuilder)this.queryBuilder).addRequestParam(new RequestParam("expand", sharedFilter));
         ResponseMappings.addMapping(this.requestSettings, "size", "/json/sharedUsers/size");
      } else if(this.subRepeat) {
         this.pageSize = clampPageSize(this.pageSize, 5000);
      }

      if(Utils.equalsIgnoreCase(this.tableName, "Workflows")) {
         this.pageSize = clampPageSize(this.pageSize, 50);
      }

      if(Utils.equalsIgnoreCase(this.tableName, "users")) {
         this.pageSize = clampPageSize(this.pageSize, this.cloud?1000:100);
      }

      if(this.changelogMode) {
         this.pageSize = clampPageSize(this.pageSize, 200);
      }

      // The base step runs last, after every adjustment of pageSize above.
      super.prepareQuery();
   }

   @Override
   public void finishRead() throws JiraException {
      this.requestUrl = this.serviceUrl + this.queryBuilder.getPath();
      // User searches are handled like WorklogDeleted, so a non-empty page token is then used as
      // the whole request URL.
      this.worklogDeleted |= ((JqlSearchRequestBuilder)this.queryBuilder).isUserSearch();
      if(this.worklogDeleted && !Utils.isEmpty(this.pageToken)) {
         this.requestUrl = this.pageToken;
      }

      this.hasMore = ((JqlSearchRequestBuilder)this.queryBuilder).hasSingleEntityFilter();
      this.repeatPath = this.resolveRepeatPath(Boolean.valueOf(this.hasMore), this.searchMode, ((JqlSearchRequestBuilder)this.queryBuilder).pathSuffix);
      this.groupsOnly = this.isGroupsOnly();
      // By operator precedence, worklogdeleted and workflows always use /json/values, while the
      // four other tables do so only without a single-entity filter.
      if(Utils.equalsIgnoreCase(this.tableName, "worklogdeleted") || Utils.equalsIgnoreCase(this.tableName, "workflows") || (Utils.equalsIgnoreCase(this.tableName, "issueresolutions") || Utils.equalsIgnoreCase(this.tableName, "issuepriorities") || Utils.equalsIgnoreCase(this.tableName, "customfieldcontext") || Utils.equalsIgnoreCase(this.tableName, "workflowschemes")) && !this.hasMore) {
         this.repeatPath = "/json/values";
      }

      if(((JqlSearchRequestBuilder)this.queryBuilder).useRequestBody()) {
         this.httpMethod = "post";
         this.requestSettings.set("postdata", ((JqlSearchRequestBuilder)this.queryBuilder).getRequestBody());
      }

      if(this.worklogDeleted) {
         ResponseMappings.addMapping(this.requestSettings, "nextpagetoken", "/json/nextPage");
      }

      if(Utils.containsIgnoreCase(new String[]{"WorkflowProjects", "StatusProjects", "WorkflowSchemeProjects"}, this.tableName)) {
         ResponseMappings.addMapping(this.requestSettings, "nextpagetoken", "/json/projects/nextPageToken");
      }

      if(Utils.containsIgnoreCase(new String[]{"WorkflowProjectsIssuetypes", "StatusProjectsIssueTypes"}, this.tableName)) {
         ResponseMappings.addMapping(this.requestSettings, "nextpagetoken", "/json/issueTypes/nextPageToken");
      }

      if(Utils.equalsIgnoreCase("StatusWorkflows", this.tableName)) {
         ResponseMappings.addMapping(this.requestSettings, "nextpagetoken", "/json/workflows/nextPageToken");
      }

      this.opSettings.addArrayPath("/json/issues/changelog/histories/items");
      this.opSettings.addArrayPath("/json/values/items");
      // Search over non-issue tables repeats on the configured subrepeatelement; every other case
      // uses the resolved repeat path.
      this.setRepeatElement(this.searchMode && !this.issueMode?this.requestSettings.get("subrepeatelement"):this.repeatPath);
      if(this.issueMode) {
         // Only issue mode collects changelogs; writeRow feeds the collector every row, including
         // rows it then skips.
         this.changelogCollector = new ChangelogCollector(this.getResultSet());
      }

      this.requestSettings.set("useStrictFiltering", Utils.booleanToString(((JqlSearchRequestBuilder)this.queryBuilder).hasHierarchyFilters()));
      // The limits are read after the query is built so canFetchMore bounds offsets by the same
      // range the request uses.
      this.rangeLower = ((JqlSearchRequestBuilder)this.queryBuilder).getMaxResultsLimit();
      this.rangeOffset = ((JqlSearchRequestBuilder)this.queryBuilder).getStartAtOffset();
      this.startAt = ((JqlSearchRequestBuilder)this.queryBuilder).getStartAt();
   }

   private boolean isGroupsOnly() {
      // True only for a first groups request (no page token) without a single-entity filter. Its
      // rows are then never written and only yield a total.
      return Utils.equalsIgnoreCase(this.tableName, "groups") && Utils.isEmpty(this.pageToken) && !this.hasMore;
   }

   @Override
   public void processRow(RowData row) throws JiraException {
      // Error responses queue nothing and leave the counters unchanged.
      if(this.getStatusCode() >= 400) {
         return;
      }
      // Example in search mode: ids A, A, B give issueCount 1, 1, 2 and rowIndex 1, 2, 1; outside
      // search mode rowIndex just keeps rising.
      String issueId = Utils.coalesce(row.get("IssueId"), row.get("id"));
      if(this.searchMode && !Utils.equalsIgnoreCase(issueId, this.lastIssueId)) {
         this.issueCount ++;
         this.rowIndex = 0;
      }

      this.rowIndex ++;
      // WorklogDeleted, user-search and changelog tables take their next token from the response
      // via requestNextPage until one is found. After that, and for every other table, only the
      // first page runs the offset handlers.
      if(!this.worklogDeleted && !this.changelogMode || this.paginationDone) {
         if(this.pageNumber == 1) {
            if(this.userFilter) {
               this.handleSizedRequest(row);
            } else if(this.groupsOnly) {
               this.handleTotalOnly(row);
            } else {
               this.handlePagination(row);
            }
         } else if(this.subRepeat && !this.paginationDone) {
            this.handleRestrictedPaging(row);
         }
      } else {
         this.requestNextPage(row);
      }

      if(this.searchMode && !this.issueMode) {
         this.addIssueToTable(row);
      }

      this.lastIssueId = issueId;
   }

   @Override
   public void writeRow(RowData row) throws JiraException {
      if(this.changelogCollector != null) {
         this.changelogCollector.collect(row);
      }

      if(!this.isRowDone(row)) {
         // Rows of a single-issue page that lack IssueCreatedDate get the issue fields cached when
         // that page's token was created.
         if(this.issueContext != null && Utils.isEmpty(row.get("IssueCreatedDate"))) {
            this.copyIssueFields(row);
         }

         this.operation.getOutput().setActive(true);
         this.operation.getOutput().setColumns(row.getColumns());
         this.operation.getOutput().setValues(row.getValues());
         appendItemUrl(this.searchContext, this.searchSettings, row);
         this.copyRowValues(row);
         this.operation.commitRow();
      }
   }

   private static void appendItemUrl(SearchContext context, SearchSettings searchSettings, RowData rowData) throws JiraException {
      // Only Comments, issue, Projects and Worklogs tables get an ItemURL, and the first matching
      // branch wins.
      if(context != null && searchSettings != null && rowData != null) {
         String table = searchSettings.getTableName();
         boolean isComment = Utils.equalsIgnoreCase(table, "Comments");
         boolean isIssueOrIssues = Utils.toBoolean(searchSettings.get("other:isissues"), false) || Utils.equalsIgnoreCase(table, "issues");
         boolean isProject = Utils.equalsIgnoreCase(table, "Projects");
         boolean isWorklog = Utils.equalsIgnoreCase(table, "Worklogs");
         String itemUrl = null;
         if(isComment) {
            itemUrl = IssueLinkBuilder.issueCommentUrl(context, rowData.get("IssueKey"), rowData.get("Id"));
         } else if(isIssueOrIssues) {
            itemUrl = IssueLinkBuilder.browseUrl(context, rowData.get("Key"));
         } else if(isProject) {
            itemUrl = IssueLinkBuilder.projectUrl(context, rowData.get("ProjectTypeKey"), rowData.get("Key"));
         } else if(isWorklog) {
            itemUrl = IssueLinkBuilder.worklogUrl(context, rowData.get("issuekey"), rowData.get("Id"));
         }

         if(!Utils.isEmpty(itemUrl)) {
            rowData.set("ItemURL", itemUrl);
         }

      }
   }

   private void copyRowValues(RowData row) throws JiraException {
      Enumeration keys = this.paramElements.keys();

      while(keys.hasMoreElements()) {
         String urlParam = (String)keys.nextElement();
         String elementName = (String)this.paramElements.get(urlParam);
         // Each URL parameter is read at the row's zero-based index within its issue, falling back
         // to the value already in the row; the third row of an issue uses index 2.
         row.set(elementName, Utils.coalesce(row.get(Utils.applyIndex(urlParam, Utils.intToString(this.rowIndex - 1))), row.get(elementName)));
      }

   }

   private void handleSizedRequest(RowData row) throws JiraException {
      if(this.pageNumber == 1) {
         int start = Utils.toInt(this.pageToken, 0);
         // Example: start 0, pageSize 1000 and size 2500 queue 1000. Start 1000 then queues 2000,
         // and start 2000 queues nothing since 2500 is not above 3000.
         if(Utils.toInt(row.get("size"), 0) > start + this.pageSize) {
            this.nextTokens.add(Utils.intToString(start + this.pageSize));
         }

      }
   }

   private void requestNextPage(RowData row) throws JiraException {
      if(!Utils.isEmpty(row.get("nextpagetoken"))) {
         this.nextTokens.add(row.get("nextpagetoken"));
         // Marks paging handled so later rows and processRow's first-page branch stop queuing for
         // this source.
         this.paginationDone = true;
      }

   }

   private void handlePagination(RowData row) throws JiraException {
      // The server's maxResults, when present, replaces the step used to compute offsets.
      this.pageSize = Utils.toInt(row.get("__maxresults"), this.pageSize);
      // Offsets are queued once per query. For a single issue the flag lives on its IssueInfo;
      // otherwise it is the shared FirstLayerPaginationConsumed cache entry.
      if(this.restrictedMode?!this.issueContext.paginationConsumed:!Utils.toBoolean((String)SearchSettingsFactory.get(this.cacheStore, "FirstLayerPaginationConsumed"), false)) {
         int totalSize = Utils.toInt(row.get("__total"), this.pageSize);
         // A missing __isLast counts as the last page.
         boolean isLast = Utils.toBoolean(row.getAt("__isLast", 0), true);
         boolean hasPagingInfo = row.get("__startat") != null && row.get("__maxresults") != null && row.get("__total") != null;
         int rowStart = Utils.parseInt(this.startAt, -1);
         int pageSize = Utils.parseInt(row.get("__maxresults"), 0);
         // Example: startAt 0, pageSize 50 and total 170 with no range limits queue 50, 100 and
         // 150. At 150, 200 is not below 170, so the loop stops.
         if(hasPagingInfo && rowStart + this.pageSize < totalSize) {
            // queue every remaining page at once
            this.savePageSize(pageSize);

            while(this.canFetchMore(rowStart, totalSize)) {
               rowStart += this.pageSize;
               String nextToken = Utils.intToString(rowStart);
               if(this.restrictedMode) {
                  // Single-issue offsets carry the issue id, and the IssueInfo is cached under
                  // each new token so prepareQuery and copyIssueFields can find it.
                  nextToken = nextToken + ":IssueId:" + this.issueContext.issueId;
                  this.issueContext.paginationConsumed = true;
                  SearchSettingsFactory.put(this.cacheStore, nextToken, this.issueContext);
               }

               this.nextTokens.add(nextToken);
            }

            SearchSettingsFactory.put(this.cacheStore, "FirstLayerPaginationConsumed", "true");
         } else if(isLast && (hasPagingInfo || !Utils.containsIgnoreCase(new String[]{"Users", "GroupsUsers"}, this.tableName) || !this.hasMorePages(rowStart) || this.hasMore)) {
            ;
         } else if(!this.nextPageQueued) {
            // No total is known, so only the next single page is queued, once per page.
            this.savePageSize(pageSize);
            this.nextTokens.add(Utils.intToString(rowStart + this.pageSize));
            this.nextPageQueued = true;
         }

      }
   }

   private void savePageSize(int pageSize) throws JiraException {
      // Non-positive sizes are ignored, so a missing __maxresults, parsed as 0, leaves the saved
      // value alone.
      if(pageSize > 0) {
         SearchSettingsFactory.put(this.cacheStore, this.restrictedMode?"RESTRICTED_PAGE_SIZE_SPECIAL":"RESTRICTED_PAGE_SIZE_MAIN", Utils.intToString(pageSize));
      }

   }

   private boolean hasMorePages(int rowStart) {
      return this.canFetchMore(rowStart, -1);
   }

   private boolean canFetchMore(int rowStart, int totalSize) {
      // Example: rowStart 100, pageSize 50, rangeOffset 20 and rangeLower 200 give next 130, below
      // both bounds, so the result is true. A totalSize of 0 or less, or a rangeLower below 0,
      // disables that bound.
      int next = rowStart + this.pageSize;
      if(this.rangeOffset > 0) {
         next -= this.rangeOffset;
      }

      return (totalSize <= 0 || next < totalSize) && (this.rangeLower < 0 || next < this.rangeLower);
   }

   private void addIssueToTable(RowData row) throws JiraException {
      String issueId = row.get("IssueId");
      // An issue whose embedded list reports more entries (tableTotal) than it returned (tableMax)
      // gets its own "0:IssueId:<id>" token, once per run of that id, with its fields cached for
      // the follow-up rows.
      if(Utils.toInt(row.get("tableTotal"), 0) > Utils.toInt(row.get("tableMax"), 0) && !Utils.equalsIgnoreCase(issueId, this.lastIssueId)) {
         String token = "0:IssueId:" + issueId;
         SearchSettingsFactory.put(this.cacheStore, token, new IssueInfo(row));
         this.nextTokens.add(token);
      }

   }

   private void handleRestrictedPaging(RowData row) throws JiraException {
      if(!Utils.isEmpty(row.get("nextpagetoken"))) {
         int start = Utils.toInt(this.startAt, 0);
         // The page size shrinks to the number of issues seen. Example: 37 issues with pageSize
         // 5000 store 37, and start 100 queues "<next>:137" if hasMorePages allows it.
         this.pageSize = Math.min(this.issueCount, this.pageSize);
         SearchSettingsFactory.put(this.cacheStore, "RESTRICTED_PAGE_SIZE_MAIN", Utils.intToString(this.pageSize));
         if(this.hasMorePages(start)) {
            this.nextTokens.add(row.get("nextpagetoken") + ":" + (this.issueCount + start));
         }

         this.paginationDone = true;
      }

   }

   private boolean isRowDone(RowData row) throws JiraException {
      boolean noRepeatElement = false;
      if(this.repeatElementName != null) {
         noRepeatElement = row.get(this.repeatElementName) == null;
      }

      int tableTotal = Utils.toInt(row.get("tableTotal"), 0);
      int tableMax = Utils.toInt(row.get("tableMax"), 0);
      // Rows without the repeat element, or from a truncated embedded list, are skipped. In
      // Worklogs mode a row whose Id equals the previous row's Id is skipped too.
      boolean extraRow = noRepeatElement || tableTotal > tableMax;
      String rowId = row.get("Id");
      boolean duplicate = extraRow || this.worklogsMode && Utils.equalsIgnoreCase(this.lastRowKey, rowId);
      // Updated even for skipped rows, so duplicates are judged against the immediately preceding
      // row.
      this.lastRowKey = rowId;
      return duplicate || this.groupsOnly;
   }

   private static int clampPageSize(int requested, int max) {
      // Out-of-range requests fall back to the cap: clampPageSize(0, 200) and clampPageSize(500,
      // 200) both give 200, while 150 stays 150.
      return requested >= 1 && requested <= max?requested:max;
   }

   private static String quoteLiteral(String value) {
      // null becomes an empty literal rather than failing.
      return value == null?"":value.replace("\'", "\'\'");
   }

   private void copyIssueFields(RowData row) throws JiraException {
      row.set("IssueId", this.issueContext.issueId);
      row.set("IssueKey", this.issueContext.issueKey);
      row.set("IssueCreatedDate", this.issueContext.issueCreatedDate);
      row.set("IssueUpdatedDate", this.issueContext.issueUpdatedDate);
      row.set("ProjectId", this.issueContext.projectId);
      row.set("ProjectKey", this.issueContext.projectKey);
      row.set("ProjectName", this.issueContext.projectName);
   }

   private void handleTotalOnly(RowData row) throws JiraException {
      // The total comes from __total, else tableTotal, else 0. A positive total is saved as the
      // page size for the follow-up request queued under the token DataRequest.
      int total = Utils.toInt(row.get("__total"), Utils.toInt(row.get("tableTotal"), 0));
      if(total > 0) {
         this.savePageSize(total);
         this.nextTokens.add("DataRequest");
      }

   }


   /**
    * Builds browser links for written rows from the connection's url property.
    */
   static final class IssueLinkBuilder {

      public static String issueCommentUrl(DialectOptions context, String key, String commentId) {
         return baseUrl(context) + "/browse/" + key + "?focusedCommentId=" + commentId;
      }

      public static String browseUrl(DialectOptions context, String key) {
         return baseUrl(context) + "/browse/" + key;
      }

      public static String projectUrl(DialectOptions context, String projectTypeKey, String projectKey) {
         // Server URLs use /projects/<key>/issues for every type. Cloud adds /jira and chooses a
         // path per project type; unknown types are logged and return an empty string, so
         // appendItemUrl leaves ItemURL unset.
         boolean isCloud = (new SearchOptions((SearchContext)context)).isCloud();
         String itemUrl = baseUrl(context);
         if(isCloud) {
            itemUrl = itemUrl + "/jira";
         }

         boolean isSoftware = Utils.equalsIgnoreCase(projectTypeKey, "software");
         boolean isBusiness = Utils.equalsIgnoreCase(projectTypeKey, "business");
         boolean isServiceDesk = Utils.equalsIgnoreCase(projectTypeKey, "service_desk");
         boolean isDiscovery = Utils.equalsIgnoreCase(projectTypeKey, "product_discovery");
         if(!isCloud) {
            return itemUrl + "/projects/" + projectKey + "/issues";
         } else if(isSoftware) {
            return itemUrl + "/software/c/projects/" + projectKey + "/issues";
         } else if(isBusiness) {
            return itemUrl + "/core/projects/" + projectKey + "/board";
         } else if(isServiceDesk) {
            return itemUrl + "/servicedesk/projects/" + projectKey + "/issues";
         } else if(isDiscovery) {
            return itemUrl + "/polaris/projects/" + projectKey + "/ideas";
         } else {
            if(context.getLogger() != null) {
               context.getLogger().log(3, LogCategories.DEFAULT, "Unknown project type " + projectTypeKey);
            }

            return "";
         }
      }

      public static String worklogUrl(DialectOptions context, String key, String worklogId) {
         return Utils.formatMessage("{0}/browse/{1}?focusedWorklogId={2}", false, new Object[]{baseUrl(context), key, worklogId});
      }

      private static String baseUrl(DialectOptions context) {
         boolean isCloud = (new SearchOptions((SearchContext)context)).isCloud();
         String url = context.getProperty("url");
         if(isCloud) {
            // Cloud URLs go through stripPath first; any URL ending in one or more slashes then
            // loses all of them through the /+$ pattern.
            url = Utils.stripPath(url, true);
         }

         if(Utils.endsWith(url, "/", true)) {
            url = Utils.replaceAll(url, "/+$", "");
         }

         return url;
      }
   }
}

/*
 * Runs one page of a select. After base setup, it hands off to JiraScreenRowsAction unless options
 * is a PageCounter. Otherwise it decodes the page token, builds the query path, issues a GET whose
 * rows arrive through onRecord, and may flag that more pages exist.
 */
package SolviVan;

public class PagedJsonFetcher extends BaseReportRenderer{
  private boolean lastReached;
  private int pageLimit;
  
  @Override
  public void execute(Context ctx, Value view, QueryState state) throws ServiceException {
    super.execute(ctx, view, state);    
    if (!(options instanceof PageCounter)) {
      new JiraScreenRowsAction().execute(ctx, view, state);
      return;
    }
    String tableName = view.getTable().getName();    
    TableOptions tableOpts = getTableOptions(ctx, view);
    configurePaging(ctx, tableOpts, state.getPageToken());
    layout = ConnectionStringParser.resolveLayout((ConnectionSource)ctx, tableName);    
    boolean canAssignUsers = JiraServerInfo.isAssignableUsersSafe(ctx);
    JqlQueryBuilder queryBuilder = new JqlQueryBuilder(view.getTable(), layout);
    queryBuilder.setFieldMap(JiraUtils.getFieldMap(document));
    queryBuilder.setCloud(canAssignUsers);
    queryBuilder.setSourceFilter(
        JiraServerInfo.getServerInfo(ctx, tableName));
    queryBuilder.setCriteria(view.getCriteria());
    queryBuilder.setConfig(tableOpts);
    queryBuilder.setStartIndex(pageLimit);
    queryBuilder.setPageSize(offset);
    queryBuilder.setBaseUrl(
        RestRequestBuilder.getBaseUrl(document));
    queryBuilder.build();
    boolean isNext = queryBuilder.isJsonOutput();
    boolean autoPaging = !isNext && !queryBuilder.hasMoreRows();
    // When auto paging is off and the start index exceeds the view limit, the method returns
    // without a request. A negative limit counts as 0, so a start index of 1 with limit 0 returns.
    if(!autoPaging && pageLimit > Math.max(view.getText().getLimit(), 0)){
      return;
    }
    String templatePath = isNext ? "/json" : PlatformUtil.defaultString(tableOpts.get("other:repeatElementXPath"), "/json");
    ResultRequest request = 
      ResultRequestFactory.createRequest(
        document, layout, templatePath, tableName, PagingConfig.fromRequest(tableOpts));
    request.setListener(this);
    JiraErrorHandler errorHandler = new JiraErrorHandler(ctx);
    errorHandler.setOperation(QueryOperation.SELECT);
    errorHandler.setTableName(tableName);
    HttpRequestBuilder httpRequest =
      RestRequestBuilder.newRequest(
        RestRequestBuilder.buildFullUrl(
          document, queryBuilder.getPath(), "GET", tableOpts.get("other:apiendpoint")), errorHandler, request);
    httpRequest.execute();
    if (autoPaging) {
      signalMorePages();
    }
  }

  @Override
  public void onRecord(RequestContext context) throws ServiceException {
    rowIndex++;
    Record record = context.getRecord();
    applyStyles(context);
    // Sticky: once any row carries a true __isLast value, lastReached stays true for the rest of
    // the page.
    lastReached = lastReached || PlatformUtil.toBoolean(record.get("__isLast", 0), false);
    context.flush();
  }
  
  /**
   * A blank token gives start index 0. Otherwise parse returns the start index and writes the page
   * size into page[0], with negative results clamped to 0. When page[0] is not positive, the size
   * falls back to the resolved PageSize parameter.
   */
  private void configurePaging(Context ctx, TableOptions tableOpts, String paging) throws ServiceException {
    int[] page = new int[1];
    pageLimit = Math.max(PlatformUtil.isBlank(paging) ? -1 : PageCounter.parse(paging, page), 0);
    offset = page[0] > 0 ? page[0] : PageSizeResolver.resolve(ctx.getIntParam("PageSize", 0), tableOpts, ctx);
  }
  
  private void signalMorePages() {
    // The flag is set only if no row was marked last and hasNextPage also reports another page.
    if (!lastReached && hasNextPage(pageLimit)) {
      options.addFlag("hasMorePages");
    }
  }
}

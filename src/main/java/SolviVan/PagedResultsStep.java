package SolviVan;

public class PagedResultsStep extends BaseReportRenderer {

  // Tracks whether a next page token has been passed on yet.
  private boolean nextTokenSeen = false;

  @Override
  public void init(Context ctx, Value repeat, QueryState state) throws ProcessingException {
    super.init(ctx, repeat, state);

    String controlTable = repeat.getTable().getName();

    String jiraNextToken = state.getContext().getOption("rows@next");

    RequestParams requestParams = resolveResult(ctx, repeat);

    boolean useCloud = JiraServerInfo.isCloud(ctx);

    PagingConfig pagingInfo = PagingConfig.fromRequest(requestParams);

    layout = ConnectionStringParser.resolveLayout((BaseContext) ctx, controlTable);

    // Repeating element XPath, defaulting to /json/values
    String repeatingElementXPath = PlatformUtil.defaultIfEmpty(requestParams.get("other:repeatElementXPath"), "/json/values");

    JqlQueryBuilder jqlQueryBuilder = new JqlQueryBuilder(repeat.getTable(), layout);
    jqlQueryBuilder.setContext(ctx);
    jqlQueryBuilder.setCloud(useCloud);
    jqlQueryBuilder.setCriteria(repeat.getCriteria());
    jqlQueryBuilder.setConfig(requestParams);

    // The saved token reaches the request in one place only: here as a query parameter when
    // pagingInfo.isNextPageUrl() is false, or on the response handler below when it is true.
    if (!PlatformUtil.isEmpty(jiraNextToken) && !pagingInfo.isNextPageUrl()) {
      jqlQueryBuilder.addParameter(new QueryParameter("nextPageToken", jiraNextToken));
    }

    jqlQueryBuilder.setPageSize(PagingUtils.getLimit(ctx.getIntParam("PageSize", 0), requestParams, ctx));
    jqlQueryBuilder.setStartIndex(0);
    jqlQueryBuilder.setSourceFilter(JiraServerInfo.fetchServerInfo(ctx, controlTable));
    jqlQueryBuilder.build();

    // When the builder reports isJsonOutput(), the configured repeating path is replaced by the whole
    // document root.
    if (jqlQueryBuilder.isJsonOutput()) {
      repeatingElementXPath = "/json";
    }

    String queryPath = jqlQueryBuilder.getResourcePath();

    RequestOptions ro = ResultRequestFactory.createRequest(document, layout, repeatingElementXPath, controlTable, pagingInfo, null);
    ro.setListener(this);

    JiraErrorHandler errorHandler = new JiraErrorHandler(ctx);
    errorHandler.setOperation(Operation.SELECT);

    RateLimitAwareResponseHandler rh = RestRequestBuilder.createResponse(
        document, queryPath, "GET", errorHandler, ro);

    if (pagingInfo.isNextPageUrl() && !PlatformUtil.isEmpty(jiraNextToken)) {
      rh.getConnection().setUrl(jiraNextToken);
    }

    rh.execute();
  }

  @Override
  public void processResponse(Response rh) throws ProcessingException {
    rowIndex++;

    Headers headers = rh.getResult();
    applyStyles(rh);

    // Only the first non-empty nextpagetoken header is handed to options. This flag is never
    // cleared in this class, so later tokens are ignored.
    if (!nextTokenSeen) {
      String next = headers.get("nextpagetoken");

      if (!PlatformUtil.isEmpty(next)) {
        options.addPage(next);
        nextTokenSeen = true;
      }
    }

    rh.emitRow();
  }
}

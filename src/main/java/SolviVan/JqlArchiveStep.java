package SolviVan;

/**
 * Posts the JQL to issue/archive and waits for the task through JiraTaskPoller. It then writes the
 * two counts as the only output columns.
 */
public class JqlArchiveStep implements ExecutionStep, CompletionListener{
  
  private RequestContext archiveContext;
  
  /**
   * Archives the issues matched by the JQL parameter.
   * 
   * @param ctx
   *          the server {@link Context}
   * @param query
   *          the current query
   * @param state
   *          the {@link QueryState} from which information about the current
   *          query is obtained
   * @throws ServiceException
   */
  @Override
  public void execute(Context ctx, Value query, QueryState state)
    throws ServiceException
  {
    archiveContext = state.getRequestContext();
    // The JQL parameter must be present; it is checked before being read.
    JiraChecks.requireParameter("JQL", archiveContext);
    String jql = archiveContext.getParameter("JQL");
    JsonBuilder body =
      new JsonBuilder();
    body.put("/json/jql", jql, JsonFormat.TEXT);    
    ArchiveRequest request = new ArchiveRequest(
      RestRequestBuilder.buildUrl(archiveContext, ctx, JiraServerInfo.getApiType(archiveContext)) + "issue/archive",
      "post", body.toString(), JiraChecks.getOperationName(query, archiveContext));
    request.addMapping("NumberOfIssuesArchived", "/json/result/numOfIssuesArchived");
    request.addMapping("NumberOfSubtasksArchived", "/json/result/numOfSubtasksArchived");
    new JiraTaskPoller(archiveContext, request, this).poll();
  }
  
  /**
   * Populates the result record of the archive action with the parsed result of the API
   * call.
   * 
   * @param record
   *          the parsed API response
   * @throws ServiceException
   */
  @Override
  public void onComplete(Record record) throws ServiceException
  {
    // Counts missing from the response are reported as "0".
    String numOfIssuesArchived = PlatformUtil.defaultString(record.get("NumberOfIssuesArchived"), "0");
    String numOfSubtasksArchived = PlatformUtil.defaultString(record.get("NumberOfSubtasksArchived"), "0");  
    // Columns and values are cleared so the record holds only the two counts.
    archiveContext.getRecord().getColumns().clear();
    archiveContext.getRecord().getValues().clear();
    archiveContext.getRecord().put("NumberOfIssuesArchived", numOfIssuesArchived);
    archiveContext.getRecord().put("NumberOfSubtasksArchived", numOfSubtasksArchived);
    archiveContext.flush();
  }
  
}

package SolviVan;

/**
 * Runs a DELETE: the item the statement's key condition names (DELETE FROM Issues WHERE Id =
 * '10001') is removed with one HTTP DELETE on the table's item path from its RuleSet
 * ("issue/{id}" becomes "issue/10001"). A 404 or a "does not exist" answer is error 262146 ("A row
 * with that key was not found"); otherwise the update count is 1.
 */
public class DeleteOperation implements Operation {

   @Override
   public void execute(Context context, Value value, QueryState qs) throws OperationException {
      RequestContext request = qs.getContext();
      UpdateInput input = UpdateInput.create(request, value);

      CudParameterBuilder reqBuilder = input.createParameterBuilder(value.getSource(), CudOperation.DELETE);
      reqBuilder.prepare();

      String url = reqBuilder.getUrl();
      JiraErrorHandler errHandler = input.createErrorHandler(CudOperation.DELETE);
      RateLimitAwareResponseHandler resp = HttpCalls.createResponse(
         HttpCalls.createRequest(request, url, "delete", input.getRequestOptions()), errHandler, null);
      resp.execute("delete");

      UpdateResults.setUpdateCount(request, 1);
   }
}

package SolviVan;

/**
 * Runs a DELETE: the item the statement's key condition names (DELETE FROM Issues WHERE Id =
 * '10001') is removed with one HTTP DELETE on the table's item path from its RuleSet
 * ("issue/{id}" becomes "issue/10001"). A 404 or a "does not exist" answer is error 262146 ("A row
 * with that key was not found"); otherwise the update count is 1. Where the WHERE names payload fields
 * (columns whose other:urlignore is ALL or lists DELETE, which CudParameterBuilder collects as field
 * values, e.g. OrganizationUsers' AccountId), they are sent as the request's JSON body, written as an
 * INSERT writes them ({"accountIds":["u1"]} to organization/{organizationId}/user).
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
      HttpRequest http = HttpCalls.createRequest(request, url, "delete", input.getRequestOptions());
      RateLimitAwareResponseHandler resp = HttpCalls.createResponse(http, errHandler, null);
      if (!reqBuilder.resolveParentPath().isEmpty()) {
         // The request builder declares a JSON body only for POST and PUT.
         http.setContentType("application/json");
         resp.setBody(UpdateJsonWriter.toJson(reqBuilder.resolveParentPath(), input, false, null));
      }
      resp.execute("delete");

      UpdateResults.setUpdateCount(request, 1);
   }
}

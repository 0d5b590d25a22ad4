/*
 * Sends a GET for the "myself" resource under the "/json" root path, with a Jira error handler
 * bound to the connection; currentResult is not used.
 */
package SolviVan;

public class CurrentUserStep implements Step
{
    @Override
    public void execute(Context connection, Value currentResult, QueryState context) throws JiraException
	{ 
		RequestOptions options = new RequestOptions(context.getContext());
        options.setRootPath("/json");

	    RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context.getContext(), 
			"myself", 
			"get",
			new JiraErrorHandler(connection), 
			options);

        response.execute("get");

	}
}

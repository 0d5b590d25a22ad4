package SolviVan;

/**
 * EXEC SelectTimeTrackingProvider: selects the time tracking provider by its Key (PUT
 * configuration/timetracking with {"key": Key}) and returns Success.
 */
public class SelectTimeTrackingProviderOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws DriverException {
		final RestContext context = state.getContext();
		JiraUtil.requireParameter("Key", context);
		final JsonBuilder json = new JsonBuilder();
		json.set("/json/key", context.getInput("Key"), JsonType.STRING);

		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context,
				"configuration/timetracking", "put", (RequestOptions) null);
		response.setBody(json.toString());
		response.execute("put");
		JiraUtil.writeSuccessResponse(context);
	}
}

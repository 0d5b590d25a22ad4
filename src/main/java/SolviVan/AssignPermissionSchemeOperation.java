package SolviVan;

/**
 * EXEC AssignPermissionScheme: assigns the permission scheme Id to the project named by ProjectId
 * or ProjectKey (PUT project/{idOrKey}/permissionscheme with {"id": Id}) and returns Success.
 */
public class AssignPermissionSchemeOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws JiraException {
		final Parameters context = state.getContext();
		// ProjectId wins over ProjectKey; with neither, error 393219 before any request is built.
		final String project = JiraUtil.getProjectIdOrKey(context);
		final JsonBuilder json = new JsonBuilder();
		json.set("/json/id", context.getInput("Id"), JsonType.STRING);

		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context,
				"project/" + project + "/permissionscheme", "put", (RequestOptions) null);
		response.setBody(json.toString());
		response.execute("put");
		// Success is written only after the PUT returns without an error.
		JiraUtil.writeSuccessResponse(context);
	}
}

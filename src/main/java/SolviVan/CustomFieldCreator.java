package SolviVan;

/**
 * EXEC CreateCustomField: creates a custom field (POST field with name, description, type and
 * searcherKey) and returns the new field's Id, Key and Name.
 */
public class CustomFieldCreator implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws JiraException {
		final Parameters context = state.getContext();
		// The inputs JiraProcedureMetadata marks as required are checked before any request.
		JiraUtil.requireParameter("Name", context);
		JiraUtil.requireParameter("Type", context);
		JiraUtil.requireParameter("SearcherKey", context);

		final JsonBuilder json = new JsonBuilder();
		json.set("/json/name", context.getInput("Name"), JsonType.STRING);
		// An absent description is left out of the body rather than sent as null.
		if (!PlatformUtil.isNullOrEmpty(context.getInput("Description"))) {
			json.set("/json/description", context.getInput("Description"), JsonType.STRING);
		}
		json.set("/json/type", context.getInput("Type"), JsonType.STRING);
		json.set("/json/searcherKey", context.getInput("SearcherKey"), JsonType.STRING);

		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context, "field", "post",
				(RequestOptions) null);
		response.setBody(json.toString());
		final JsonReader reader = new JsonReader();
		reader.setLenient(true);
		reader.setInput(response.send("post"));
		reader.parse();

		context.getResultSet().setStreaming(false);
		context.getResultSet().setColumns("*");
		context.setOutput("Id", reader.getText("/json/id"));
		context.setOutput("Key", reader.getText("/json/key"));
		context.setOutput("Name", reader.getText("/json/name"));
		context.flush();
	}
}

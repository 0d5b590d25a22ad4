package SolviVan;

/**
 * EXEC GetCurrentUser: reads the user the connection authenticates as (GET myself) and returns one
 * row: AccountId, DisplayName, EmailAddress, Active, Timezone, Locale, Self and AvatarUrls (the
 * avatar URLs as JSON).
 */
public class GetCurrentUserOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws JiraException {
		final RestContext context = state.getContext();
		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context, "myself", "get",
				new JiraErrorHandler(connection), (RequestOptions) null);
		final JsonReader reader = new JsonReader();
		reader.setLenient(true);
		reader.setInput(response.send("get"));
		reader.parse();

		context.getResultSet().setStreaming(false);
		context.getResultSet().setColumns("*");
		context.setOutput("AccountId", reader.getText("/json/accountId"));
		context.setOutput("DisplayName", reader.getText("/json/displayName"));
		context.setOutput("EmailAddress", reader.getText("/json/emailAddress"));
		context.setOutput("Active", reader.getText("/json/active"));
		context.setOutput("Timezone", reader.getText("/json/timeZone"));
		context.setOutput("Locale", reader.getText("/json/locale"));
		context.setOutput("Self", reader.getText("/json/self"));
		// The avatar URLs are an object of size to URL; it is returned as its JSON text.
		context.setOutput("AvatarUrls", reader.getRaw("/json/avatarUrls"));
		context.flush();
	}
}

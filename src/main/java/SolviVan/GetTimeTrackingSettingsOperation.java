/*
 * Reads the time tracking options with one GET call, parses the JSON reply leniently, and writes
 * its four values as the columns of a single output row. The whole reply is read and parsed before
 * the result set is configured and filled.
 */
package SolviVan;

/**
 * EXEC GetTimeTrackingSettings: reads the time tracking settings (GET
 * configuration/timetracking/options) and returns them as one row: WorkingHoursPerDay,
 * WorkingDaysPerWeek, TimeFormat and DefaultUnit.
 */
public class GetTimeTrackingSettingsOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws DriverException {
		final RestContext context = state.getContext();
		final RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context,
				"configuration/timetracking/options", "get", (RequestOptions) null);
		final JsonReader reader = new JsonReader();
		reader.setLenient(true);
		// send performs the call, and its reply becomes the reader's input; parse must run before
		// any getText below.
		reader.setInput(response.send("get"));
		reader.parse();

		// Streaming is switched off and all columns are selected before any output is set; flush
		// follows the last setOutput.
		context.getResultSet().setStreaming(false);
		context.getResultSet().setColumns("*");
		context.setOutput("WorkingHoursPerDay", reader.getText("/json/workingHoursPerDay"));
		context.setOutput("WorkingDaysPerWeek", reader.getText("/json/workingDaysPerWeek"));
		context.setOutput("TimeFormat", reader.getText("/json/timeFormat"));
		context.setOutput("DefaultUnit", reader.getText("/json/defaultUnit"));
		context.flush();
	}
}

/*
 * Sends time-tracking settings taken from four connection properties as a JSON body in a PUT to
 * configuration/timetracking/options. A success response is written only after send returns
 * without throwing.
 */
package SolviVan;

public class TimeTrackingConfigUpdater implements UpdateHandler {

	@Override
	public void apply(Context ifCtx, Value newValue, QueryState state) throws DriverException {
		RestContext context = state.getContext();
		JsonBuilder json = new JsonBuilder();
		// Hours per day and days per week are written as JSON numbers, and the time format and
		// default unit as strings.
		json.set("/json/workingHoursPerDay", context.getProperty("WorkingHoursPerDay"), JsonType.NUMBER);
		json.set("/json/workingDaysPerWeek", context.getProperty("WorkingDaysPerWeek"), JsonType.NUMBER);
		json.set("/json/timeFormat", context.getProperty("TimeFormat"), JsonType.STRING);
		json.set("/json/defaultUnit", context.getProperty("DefaultUnit"), JsonType.STRING);

		RateLimitAwareResponseHandler response = RestRequestBuilder.createResponse(context, "configuration/timetracking/options", "put", (RequestParameters) null);
		response.setBody(json.toString());
		response.send();
		ResultWriter.writeSuccessResponse(context);
	}
}

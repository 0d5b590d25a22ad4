/*
 * Deletes a group through a REST DELETE on the "group" endpoint and writes a success row. On Cloud
 * servers the group and the swap group may be named by id; otherwise only names are used. A
 * failure whose message contains "404" or "400" is turned into an error row with Success=false,
 * while any other QueryException propagates.
 */
package SolviVan;

import java.util.ArrayList;

public class GroupDeleter implements RequestHandler {

	@Override
	public void deleteGroup(Context context, Value pageFetcher, QueryState queryState) throws QueryException {
		QueryContext qc = queryState.getContext();
		// GroupId and SwapGroupId are read only on Cloud. Otherwise only the names are used.
		boolean cloud = JiraServerInfo.isCloud(context);
		String endPoint = buildGroupFilter(qc, cloud);
		try {
			RestRequestBuilder.createResponse(qc, endPoint, "delete", (RequestPayload) null).execute();
		} catch (QueryException ex) {
			String errorMessage = Errors.getMessage(ex);
			// The match is a substring test on the message text, so any message containing those
			// digits takes this path.
			if (Checks.contains(errorMessage, "404") || Checks.contains(errorMessage, "400")) {
				writeError(qc, Checks.getErrorText(ex));
				return;
			}
			throw ex;
		}
		ResponseWriter.writeSuccessResponse(qc);
	}

	/**
	 * Builds "group" plus a query string. The id wins over the name when both are given; the name
	 * is required only when no id is used. For example, on Cloud with GroupId empty and GroupName
	 * "devs", the parameter is groupname=devs.
	 */
	private static String buildGroupFilter(QueryContext qc, boolean cloud) throws QueryException {
		ArrayList queryParams = new ArrayList<>();
		String groupId = null;
		if (cloud){
			groupId = qc.getString("GroupId");
		}
		if (Checks.isEmpty(groupId)) {
			String groupName = qc.getString("GroupName");
			// The error wording and the listed required columns depend on whether an id was
			// allowed.
			if (Checks.isEmpty(groupName))
				throw Errors.wrap(new SqlError.Builder()
								.code(393219)
								.type(ErrorType.SQL)
								.message(ErrorMessages.BUNDLE,
										"{0} is required for this operation.",
										cloud ?
												"Either 'GroupId' or 'GroupName'" : "'GroupName'")
								.property("exception.required_columns",
										cloud ?
												"GroupId,GroupName" : "GroupName").build());
			queryParams.add(new QueryParameter("groupname", groupName));
		} else
			queryParams.add(new QueryParameter("groupId", groupId));

		String swapGroupId = null;
		if (cloud) {
			swapGroupId = qc.getString("SwapGroupId");
		}
		// The swap group is optional: with neither a swap id nor a swap name, no swap parameter is
		// added.
		if (Checks.isEmpty(swapGroupId)) {
			String swapGroupName = qc.getString("SwapGroupName");
			if (!Checks.isEmpty(swapGroupName))
				queryParams.add(new QueryParameter("swapGroup", swapGroupName));
		} else
			queryParams.add(new QueryParameter("swapGroupId", swapGroupId));
		return "group" + ConnectionStringParser.toQueryString(queryParams);
	}


	/**
	 * Replaces automatic columns with "*" and writes a single row, with line breaks in the message
	 * flattened to spaces so the row holds one line.
	 */
	private static void writeError(QueryContext qc, String errorMessage) throws QueryException {
		qc.getResponse().setAutoColumns(false);
		qc.getResponse().setColumns("*");
		qc.setValue("Success", "false");
		qc.setValue("Error", Checks.replaceLineBreaks(errorMessage, " "));
		qc.addRow();
	}
}

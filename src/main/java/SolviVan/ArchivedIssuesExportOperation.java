package SolviVan;

/**
 * EXEC CreateArchivedIssuesExport (Jira Cloud only): starts the export of the archived issues that
 * match the filter inputs (PUT /rest/api/3/issues/archive/export; Jira mails the admin a link to
 * the CSV file) and, unless IgnoreTaskResult is set, waits for the export task through
 * JiraTaskPoller. The result row has Success and, for a task that did not complete, Error.
 * <p>
 * Inputs: ArchivedDateAfter and ArchivedDateBefore (the archivedDateRange), and the comma-separated
 * lists IssueTypes (issue type ids), ArchivedBy and Reporters (account ids) and Projects (project
 * keys).
 */
public class ArchivedIssuesExportOperation implements ExecutionStep, CompletionListener {

	private static final String OPERATION_NAME = "CreateArchivedIssuesExport";

	/** The task statuses that end an export without its file. */
	private static final String[] FAILED_STATUSES = new String[] { "FAILED", "CANCEL_REQUESTED", "CANCELLED", "DEAD" };

	private RequestContext exportContext;

	@Override
	public void execute(Context ctx, Value query, QueryState state) throws ServiceException {
		// The export exists only in Jira Cloud.
		if (!JiraServerInfo.isCloud(ctx)) {
			throw ErrorBuilder.create(0, "The '{0}' operation is supported only in the {1} version.", OPERATION_NAME,
					"Jira Cloud");
		}
		exportContext = state.getRequestContext();

		final JsonBuilder body = new JsonBuilder();
		addList(body, "archivedBy", exportContext.getParameter("ArchivedBy"));
		if (!PlatformUtil.isNullOrEmpty(exportContext.getParameter("ArchivedDateAfter"))) {
			body.put("/json/archivedDateRange/dateAfter", exportContext.getParameter("ArchivedDateAfter"), JsonFormat.TEXT);
		}
		if (!PlatformUtil.isNullOrEmpty(exportContext.getParameter("ArchivedDateBefore"))) {
			body.put("/json/archivedDateRange/dateBefore", exportContext.getParameter("ArchivedDateBefore"), JsonFormat.TEXT);
		}
		addList(body, "issueTypes", exportContext.getParameter("IssueTypes"));
		addList(body, "projects", exportContext.getParameter("Projects"));
		addList(body, "reporters", exportContext.getParameter("Reporters"));

		final JiraTask request = new JiraTask(
				RestRequestBuilder.buildUrl(exportContext, ctx, ApiType.REST_V3) + "issues/archive/export", "put",
				body.toString(), OPERATION_NAME);
		new JiraTaskPoller(exportContext, request, this).poll();
	}

	/**
	 * Puts the comma-separated values, trimmed and without empty ones, as an array of strings at
	 * /json/name; nothing when there are none.
	 */
	private static void addList(JsonBuilder body, String name, String values) {
		if (PlatformUtil.isNullOrEmpty(values)) {
			return;
		}
		int index = 0;
		for (final String value : PlatformUtil.split(values, true, ",")) {
			if (!PlatformUtil.isNullOrEmpty(value)) {
				body.put("/json/" + name + "[" + index++ + "]", value, JsonFormat.TEXT);
			}
		}
	}

	/**
	 * Writes the result row from the task's last status record: Success is false for a failed,
	 * cancelled or dead task (or a filter Jira refused, status "Failed"), with the task's message
	 * or result as Error.
	 */
	@Override
	public void onComplete(Record record) throws ServiceException {
		final String status = record.get("status");
		final boolean failed = PlatformUtil.isOneOf(FAILED_STATUSES, status, true);
		final String error = failed ? PlatformUtil.coalesce(record.get("message"), record.get("result")) : null;
		// The record may be the context's own, so its values are read before it is emptied.
		exportContext.getRecord().clear();
		exportContext.getResultSet().setStreaming(false);
		exportContext.getResultSet().setColumns("*");
		exportContext.setOutput("Success", PlatformUtil.toText(!failed));
		exportContext.setOutput("Error", error);
		exportContext.flush();
	}
}

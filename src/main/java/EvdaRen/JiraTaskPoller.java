/*
 * Starts a long-running Jira Cloud task and waits until it ends. execute posts the request, and
 * resolveTaskUrl turns the response into a task URL. A loop then alternates waitForTask with a GET
 * of that URL, sent by a request object that is given this poller as its listener. onStatusUpdate
 * stores the reported status, which isFinished tests. waitForTask enforces the timeout, and
 * handleFailure turns invalid-filter errors into a failed result.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.Hashtable;

public class JiraTaskPoller implements ProjectUpdater, StatusListener
{
	/**
	 * A status matching one of these ends the polling.
	 */
	private static final String[] FINAL_STATUSES = new String[] { "COMPLETE", "FAILED", "CANCEL_REQUESTED", "CANCELLED", "DEAD" };

	private TaskContext context;
	private String operationName;
	private String status;
	/**
	 * When true, the loop stops after the first status request whatever that status is.
	 */
	private boolean ignoreTaskResult;

	@Override
	public void execute(TaskContext context) throws JiraException
	{
		// This functionality is only available for Jira Cloud instances.
		if (Utils.toBoolean(context.getProperty("IsCloudInstance"), false) == false)
		{
			throw Errors.create(0, "The '{0}' operation is supported only in the {1} version.", new Object[] {
					context.getProperty("operationName"),"Jira Cloud" });
		}

		this.context = context;
		operationName = context.getProperty("operationName");

		ignoreTaskResult = Utils.toBoolean(context.getProperty("IgnoreTaskResult"), false);

		ValueMap request = context.createRequest();

		Utils.copyProperties(context.getProperties(), request, false);

		final int SECOND_MAGNITUDE = 1000;

		// The Timeout property is in seconds, so "30" gives 30000 ms; zero, including the default
		// for a missing value, disables the limit in waitForTask.
		long timeoutMilliseconds = Utils.parseLong(context.getProperty("Timeout"), 0L)
				* SECOND_MAGNITUDE;

		long start = System.currentTimeMillis();

		String taskUrl = context.getProperty("taskUrl");
		String taskRequestType = context.getProperty("requesttype");

		// A null or empty response, such as after handleFailure has completed the result, skips
		// polling entirely.
		String asyncTaskUrl = resolveTaskUrl(postRequest(
				context.getProperty("postdata"), taskRequestType, taskUrl, start,
				timeoutMilliseconds));

		if (Utils.isNullOrEmpty(asyncTaskUrl) == false)
		{
			request.set("repeatelementxpath", "/json");
			request.set("url", asyncTaskUrl);
			request.set("requesttype", "get");

			OAuthRequest oauthRequest = new OAuthRequest(context,
					new HttpRequest(), request, this);

			// Each round waits first, so the first status request comes at least 500 ms after
			// sleeping begins.
			do
			{
				waitForTask(start, timeoutMilliseconds, asyncTaskUrl);
				oauthRequest.startSync();
			}
			while (isFinished() == false);
		}
	}

	private String postRequest(String postData, String requestType,
			String taskUrl, long start, long timeoutMilliseconds)
			throws JiraException
	{
		HttpRequest taskRequest = new HttpRequest(context);

		taskRequest.setData(postData, taskUrl);

		try
		{
			return taskRequest.send(requestType);
		}
		catch (JiraException x)
		{
			// While another archival task runs, the method waits and retries the post recursively;
			// only a set timeout ends these retries with an error.
			if (Utils.contains(x.getMessage(),
					"An issue archival task is already running with ID", true))
			{
				waitForTask(start, timeoutMilliseconds, null);
				return postRequest(postData, requestType, taskUrl, start,
						timeoutMilliseconds);
			}
			else
			{
				handleFailure(x);

				return null;
			}
		}
	}

	/**
	 * Only the three invalid-filter messages are absorbed. The result's rows and columns are
	 * cleared, status "Failed" and the message without double quotes are stored, and the context
	 * is completed, after which postRequest returns null.
	 */
	private void handleFailure(JiraException x) throws JiraException
	{
		/*
		 * Invalid filter errors are reported as a failed status in the
		 * result; any other error is rethrown.
		 */
		if (Utils.contains(x.getMessage(), "The specified filter is invalid", true) == false
				&& Utils.contains(x.getMessage(), "Filter has invalid values", true) == false
				&& Utils.contains(x.getMessage(), "filter contains invalid values", true) == false)
		{
			throw x;
		}

		context.getResult().setModified(true);
		context.getResult().getRows().clear();
		context.getResult().getColumns().clear();
		context.getResult().put("status", "Failed");
		context.getResult().put("result", Utils.normalizeText(Utils.replace(x.getMessage(), "\"", "")));
		context.complete();
	}

	private String resolveTaskUrl(String responseData) throws JiraException
	{
		// A response that is already an https URL is used as is. Otherwise /json/taskId is read,
		// so taskId "10010" gives baseApiUrl + "task/10010".
		if (Utils.startsWith(responseData, "https://", true))
			return responseData;
		if (Utils.isNullOrEmpty(responseData) == false)
		{
			JsonTableReader taskIdDocument = new JsonTableReader(context);

			Hashtable fieldMaps = new Hashtable();

			// This is a scalar field result
			fieldMaps.put("/json/taskId", "taskId");

			taskIdDocument.setMappings(fieldMaps, "/json", false);

			taskIdDocument.parse(responseData);

			ArrayList fields = taskIdDocument.getRows();

			String taskId;
			if (fields != null && fields.size() > 0)
				taskId = ((ValueMap) fields.get(0)).get("taskId");
			else
				taskId = null;

			if (Utils.isNullOrEmpty(taskId) == false)
			{
				return context.getProperty("baseApiUrl") + "task/" + taskId;
			}
			else
			{
				throw Errors.create(0, "Could not find the Jira task Id.", new Object[0]);
			}
		}

		return null;
	}

	private void waitForTask(long start, long timeoutMilliseconds,
			String taskUrl) throws JiraException
	{
		// Once the elapsed time reaches a positive timeout, a cancel POST to taskUrl + "/cancel"
		// is tried when a URL is known, its errors are swallowed, and the timeout error is thrown.
		// Before that point, the method only sleeps 500 ms.
		long elapsed = System.currentTimeMillis() - start;
		if (timeoutMilliseconds > 0 && timeoutMilliseconds <= elapsed)
		{
			try
			{
				if (Utils.isNullOrEmpty(taskUrl) == false)
				{
					ValueMap request = context.createRequest();

					Utils.copyProperties(context.getProperties(), request, false);

					request.set("url", taskUrl + "/cancel");
					request.set("requesttype", "post");

					OAuthRequest oauthRequest = new OAuthRequest(context,
							new HttpRequest(), request, this);

					oauthRequest.startSync();
				}
			}
			catch (JiraException x)
			{
				// Errors while cancelling the task are ignored
			}

			throw Errors.create(0, "The '{0}' operation timed out.", new Object[] { operationName });
		}
		else
		{
			try
			{
				Thread.sleep(500);
			}
			catch (Exception x)
			{
				ErrorLog.log(x);
			}
		}
	}

	private boolean isFinished()
	{
		if (ignoreTaskResult)
			return true;
		else
			return Utils.containsValue(FINAL_STATUSES, status, true);
	}

	@Override
	public void onStatusUpdate(ValueMap status) throws JiraException
	{
		// The context is completed as soon as a final status arrives, before the loop condition
		// tests the same status.
		this.status = status.get("status");

		if (isFinished())
			context.complete();
	}

	@Override
	public String getStatusUrl()
	{
		return null;
	}
}

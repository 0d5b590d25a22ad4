/*
 * Starts a long-running Jira task over REST and polls its status until it reaches a final state or
 * the connection Timeout runs out. run sends the task's request, retrying while another issue
 * archival task is running, and turns the reply into a status URL. It then fetches that URL
 * repeatedly through a JsonRowReader whose rows come back to processRow, which stores the status
 * that ends the loop and passes finished rows to the sink. Invalid-filter failures become a Failed
 * result row instead of an exception, and a timeout tries to cancel the task before failing.
 */
package SolviVan;

import java.util.ArrayList;

class JiraTaskPoller
    implements RowListener
{
    /**
     * Statuses at which polling stops; they are compared ignoring case.
     */
    private static final String[] archivedStatuses =
        new String[] {

    "COMPLETE",
    "FAILED",
    "CANCEL_REQUESTED",
    "CANCELLED",
    "DEAD" };

    private final RowContext connection;
    private final JiraTask taskSource;
    private final RecordSink resultSink;
    private String taskStatus;
    /**
     * When set, isFinished is true at once: the status URL is fetched a single time and every row
     * of that reply goes to the sink.
     */
    private boolean ignoreResult;

    public JiraTaskPoller(RowContext connection, JiraTask taskSource, RecordSink resultSink) {
        this.connection = connection;
        this.taskSource = taskSource;
        this.resultSink = resultSink;
    }

    /**
     * For a caller holding the statement context as a RequestContext (JqlArchiveStep); the
     * provider's statement context is always a ResultDocument, so it is a RowContext too.
     */
    public JiraTaskPoller(RequestContext connection, JiraTask taskSource, RecordSink resultSink) {
        this((RowContext) connection, taskSource, resultSink);
    }

    /**
     * run under the name JqlArchiveStep uses.
     */
    public void poll() throws DriverException {
        run();
    }

    public void run() throws DriverException {
        this.ignoreResult = Checks.parseBoolean(this.connection.getOption("IgnoreTaskResult"), false);
        // Timeout is multiplied by 1000 to compare with elapsed milliseconds, so 60 becomes 60000;
        // 0 means no limit.
        long timeout = ((Context) this.connection.getAttribute("connection")).getLong("Timeout", 0L) * 1000L;
        long startTime = System.currentTimeMillis();
        String statusUrl = resolveStatusUrl(startTask(this.taskSource.getBody(), this.taskSource.getUrl(), this.taskSource.getMethod(), startTime, timeout));

        // No status URL means there is nothing to poll. This happens on an empty reply or after an
        // invalid-filter failure that handleFailure reported.
        if (Checks.isEmpty(statusUrl)) {
            return;
        }
        pollUntilDone(statusUrl, startTime, timeout);
    }

    // Retries while another archival task is still running, until the timeout is reached.
    private String startTask(final String requestBody, final String requestUrl, final String requestMethod, long startTime, long timeout) throws DriverException {
        final Context context = (Context) this.connection.getAttribute("connection");

        // Each retry first passes through checkTimeout, so retries are spaced by its wait and
        // bounded by the timeout. No status URL is passed, so a timeout during the start phase
        // cancels nothing.
        while (true) {
            try {
                // The one-element array carries the response text out of the anonymous action.
                final String[] results = new String[1];
                RequestRunner.run(context, new RequestRunner.Action()
                    {
                        @Override
                        public void execute() throws Exception
                        {
                            HttpRequest request =
                                RestRequestBuilder.createDefaultRequest(JiraTaskPoller.this.connection, "", requestUrl);
                            request.setMethod(requestMethod);
                            if (!Checks.isEmpty(JiraTaskPoller.this.taskSource.getContentType())) {
                                request.setContentType(JiraTaskPoller.this.taskSource.getContentType());
                            }
                            JiraErrorHandler errorHandler = new JiraErrorHandler(context);
                            RestRequestBuilder.copyAcceptLanguage(errorHandler, request);
                            RateLimitAwareResponseHandler responseHandler = new RateLimitAwareResponseHandler(request, null);
                            responseHandler.setErrorHandler(errorHandler);
                            if (!Checks.isEmpty(requestBody)) {
                                responseHandler.setBody(requestBody);
                            }
                            results[0] = responseHandler.executeForString(requestUrl);
                        }
                    });
                return results[0];
            } catch (DriverException ex) {
                // Only the already-running archival message is retried; every other failure goes
                // to handleFailure.
                if (Checks.contains(ex.getMessage(), "An issue archival task is already running with ID", true)) {
                    checkTimeout(startTime, timeout, null);
                    continue;
                }
                handleFailure(ex);
                return null;
            }
        }
    }

    /**
     * Invalid-filter errors are reported as a Failed row whose result is the normalized message
     * with double quotes removed. Any other error is rethrown.
     */
    private void handleFailure(DriverException ex) throws DriverException {
        if (isInvalidFilterError(ex.getMessage())) {
            DataRecord record = this.connection.newRecord();
            record.set("status", "Failed");
            record.set("result",
                    Checks.normalize(
                        Checks.replaceAll(ex.getMessage(), "\"", "")));

            this.resultSink.add(record); return;
        }
        throw ex;
    }

    private static boolean isInvalidFilterError(String message) {
        return (
            Checks.contains(message, "The specified filter is invalid", true) ||
            Checks.contains(message, "Filter has invalid values", true) ||
            Checks.contains(message, "filter contains invalid values", true));
    }

    // The response is either a status URL already or a JSON body holding the task id.
    private String resolveStatusUrl(String statusUrl) throws DriverException {
        if (Checks.startsWith(statusUrl, "https://", true)) {
            return statusUrl;
        }

        if (!Checks.isEmpty(statusUrl)) {
            JsonReader reader = new JsonReader();
            reader.setLenient(true);
            reader.setInput(statusUrl);
            reader.parse();
            String taskId = ResultRequestFactory.readJsonText(reader, "/json/taskId");
            if (!Checks.isEmpty(taskId)) {
                Context context = (Context) this.connection.getAttribute("connection");
                String baseUrl = RestRequestBuilder.buildFullUrl(this.connection, context, JiraServerInfo.getApiType(this.connection));
                // For example, a taskId of 10010 gives the API base URL followed by task/10010.
                return baseUrl + "task/" + taskId;
            }

            // A non-empty reply that holds no taskId fails here rather than skipping the polling.
            throw Errors.create(0, "Could not find the Jira task Id.", new Object[0]);
        }

        return null;
    }

    private void pollUntilDone(String statusUrl, long startTime, long timeout) throws DriverException {
        JsonRowReader fetch = new JsonRowReader(this.connection);
        fetch.setListener(this);
        // The task's own column map is set only when it has entries.
        if (this.taskSource.getColumnMap().size() > 0) {
            fetch.setColumnMap(this.taskSource.getColumnMap());
        }

        fetch.setReadMode(ReadMode.DOCUMENT);
        fetch.setFlattened(false);
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("/json");
        fetch.setRepeatPaths(keys);

        // The timeout check and its wait run before every request, including the first. isFinished
        // reads the status that processRow stored from the latest reply.
        do {
            checkTimeout(startTime, timeout, statusUrl);
            RestClient.call(this.connection, statusUrl, "get", null, this.taskSource.getContentType(), fetch);
        } while (!isFinished());
    }

    // Cancels the task and fails once the timeout has passed, otherwise waits briefly.
    private void checkTimeout(long startTime, long timeout, String statusUrl) throws DriverException {
        long elapsed = System.currentTimeMillis() - startTime;
        if (timeout > 0L && timeout <= elapsed) {
            cancelTask(statusUrl);
            throw Errors.create(0, "The '{0}' operation timed out.", new Object[] { this.taskSource
                    .getOperationName() });
        }
        Checks.waitOn(new Object(), 500);
    }

    /**
     * Cancelling is attempted only when a status URL is known. A failed cancel is only logged, and
     * only when a logger exists, so the caller's timeout error still surfaces.
     */
    private void cancelTask(String statusUrl) {
        try {
            if (!Checks.isEmpty(statusUrl)) {
                RestClient.call(this.connection, statusUrl + "/cancel", "post", null, null, null);
            }
        } catch (DriverException ex) {
            try {
                Context context = (Context) this.connection.getAttribute("connection");
                if (context != null && context.getLogger() != null) {
                    context.getLogger().log(3, Messages.JIRA, "Failed to cancel Jira task: " + Checks.errorMessage(ex));
                }
            }
            catch (DriverException ignored) {}
        }
    }

    private boolean isFinished() {
        return (this.ignoreResult || Checks.inArray(archivedStatuses, this.taskStatus, true));
    }

    /**
     * Every row updates taskStatus, but only rows at a final status reach the sink, or all rows
     * when results are ignored.
     */
    @Override
    public void processRow(RowContext row) throws DriverException {
        DataRecord record = row.getRecord();
        this.taskStatus = record.get("status");
        if (isFinished()) {
            this.resultSink.add(record);
        }
    }
}

package SolviVan;

import java.util.ArrayList;

/**
 * Jira issue archive or restore operation.
 */
class IssueArchiveOperation
    implements WebOperation, ResponseHandler
{
    // error codes that are reported as item errors instead of failing the operation
    private static final String[] ignoredErrorCodes =
    {
        "400",  // bad request
        "403",  // permission denied
        "404"   // not found
    };
    private final String actionName;
    private final ExecutionContext context;
    /**
     * This is the caller's list itself, not a copy, and handleResponse removes ids from it, so the
     * caller sees the shortened list afterwards.
     */
    private final ArrayList<String> issueIdsOrKeys;
    private final boolean archive;
    private final String operationName;
    private final ArrayList<ResultItem> results = new ArrayList<ResultItem>();
    private OperationException error;
    /**
     * Set only for the ignored status codes; every id still in the list then gets Success false
     * with this message.
     */
    private String errorMessage;

    public IssueArchiveOperation(
        String actionName,
        ExecutionContext context,
        ArrayList<String> issueIds,
        boolean archive,
        String contextOperation)
    {
        this.actionName = actionName;
        this.context = context;
        this.issueIdsOrKeys = issueIds;
        this.archive = archive;
        this.operationName = contextOperation;
    }

    /**
    * Gets the name of the operation.
    */
    @Override
    public String getActionName()
    {
        return this.actionName;
    }

    /**
    * Executes the remote web request to implement the operation.
    * @param results Consumer that receives the item results.
    */
    @Override
    public void execute(ResultConsumer results) throws Exception
    {
        // The bulk paths have no placeholder; the single-issue paths carry {0}, which is filled
        // below.
        String path = this.getRequestPath();
        String content = null;
        ResponseFilter filter = null;
        if (this.archive)
        {
            content = this.buildIssueIdsJson();
            // Only the bulk request gets the filter, so only there are per-id errors mapped to
            // item results through handleResponse.
            filter = this.createErrorFilter();
        }
        else
            path = PlatformUtil.format(path, this.issueIdsOrKeys.get(0));
        try
        {
            // send the request
            RestClient.send(this.context, path, "put", content, null, filter);
        }
        catch (OperationException ex)
        {
            String errorCode = Errors.getStatusCode(ex);
            // 400, 403 and 404 become an item error on every remaining id, with the "[code]"
            // marker taken out of the text. Any other failure is kept and rethrown after the
            // results are delivered.
            if (PlatformUtil.contains(IssueArchiveOperation.ignoredErrorCodes, errorCode))
                this.errorMessage = PlatformUtil.trim(PlatformUtil.replace(PlatformUtil.getMessage(ex), "[" + errorCode + "]", ""));
            else
                this.error = ex;
        }
        // Results are built and handed to the consumer before the stored error is rethrown, so the
        // consumer gets rows even when the operation fails.
        this.addResults();
        results.accept(this.results);
        if (this.error != null)
            throw this.error;
    }

    private String getRequestPath()
    {
        // Only "archiveIssues" picks the archive endpoints; any other operation name, including
        // null, picks unarchive or restore.
        if (PlatformUtil.areEqual(this.operationName, "archiveIssues"))
            return this.archive ? "issue/archive" : "issue/{0}/archive";

        return this.archive ? "issue/unarchive" : "issue/{0}/restore";
    }

    private ResponseFilter createErrorFilter() throws OperationException
    {
        ResponseFilter result = new ResponseFilter(this.context);
        result.setHandler(this);
        result.setFormat(ResponseFormat.JSON);
        // do not raise an error on an error response
        result.setRaiseErrors(false);
        // and instead map the error entries to item results
        ArrayList<String> paths = new ArrayList<>();
        // Each entry under errors calls handleResponse once with that entry's attributes.
        paths.add("/json/errors/*");
        result.setPaths(paths);
        return result;
    }

    private String buildIssueIdsJson() throws OperationException
    {
        // create json request content
        JsonWriter writer = new JsonWriter();
        for (int i=0; i<this.issueIdsOrKeys.size(); i++)
        {
            String id = this.issueIdsOrKeys.get(i);
            writer.write("/json/issueIdsOrKeys[" + i + "]", id, JsonType.STRING);
        }

        return writer.toString();
    }

    private void addResults() throws OperationException
    {
        for (String idOrKey : this.issueIdsOrKeys)
        {
            ResultItem item = this.context.createItem();
            item.setAttribute("IssueIdOrKey", idOrKey);
            // Ids reported through handleResponse are gone from the list by now, so each id gets
            // exactly one row.
            item.setAttribute("Success", this.errorMessage == null ? "true" : "false");
            item.setAttribute("Error", this.errorMessage);
            this.results.add(item);
        }
    }

    /* (non-Javadoc)
     * @see ResponseHandler#handleResponse(ExecutionContext)
     */
    @Override
    public void handleResponse(ExecutionContext input) throws OperationException
    {
        ResultItem attributes = input.getAttributes();
        String keyString = attributes.getAttribute("issueidsorkeys");
        if (!PlatformUtil.isNullOrEmpty(keyString))
        {
            String error = attributes.getAttribute("message");
            // The list is comma separated; empty parts are skipped and the rest are trimmed. For
            // example "A-1, A-2" gives.
            String[] keys = PlatformUtil.split(keyString, true, ",");
            if (keys != null)
            {
                for (String key : keys)
                {
                    // add error result for failed id/key
                    if (!PlatformUtil.isNullOrEmpty(key))
                    {
                        key = PlatformUtil.trim(key);
                        // Removing the id keeps addResults from adding a second, successful row
                        // for it.
                        this.issueIdsOrKeys.remove(key);
                        ResultItem item = this.context.createItem();
                        item.setAttribute("IssueIdOrKey", key);
                        item.setAttribute("Success", "false");
                        item.setAttribute("Error", error);
                        this.results.add(item);
                    }
                }
            }
        }
    }
}

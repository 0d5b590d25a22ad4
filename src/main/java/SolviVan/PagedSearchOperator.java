/*
 * Runs a paged search request and, from the rows that come back, queues the follow-up pages in the
 * PageProvider. init chooses token paging or offset paging, builds the SearchQuery and executes
 * the request with this object as the record callback. onRecord then either records the first
 * next-page token or, on the first row, queues every remaining offset range. A flag in the shared
 * parameters map ensures that offset pages are expanded only once.
 */
package SolviVan;

public class PagedSearchOperator extends BaseReportRenderer {
    /**
     * Start index of the page this request reads; it is 0 for the first page.
     */
    private int startOffset;
    /**
     * True when the state has no rows@next spec, meaning this is the first offset-based page.
     * Further pages are queued only in that case.
     */
    private boolean noPageToken;
    /** True when the request uses nextPageToken-based pagination. */
    private boolean useTokenPaging;
    /**
     * Keeps a second token from being queued once one has been captured.
     */
    private boolean tokenRecorded;

    @Override
    public void init(Context context, Value rd, QueryState qstate) throws QueryException {
        super.init(context, rd, qstate);
        options = (PageProvider) document.getObject("PageProvider");

        String callTarget = rd.getTableDef().getRemoteName();
        String rowsNextSpec = qstate.getContext().getValue("rows@next");

        RequestResult props = resolveResult(context, rd);
        PagingConfig paging = PagingConfig.fromRequest(props);
        useTokenPaging = paging.hasNextPageToken();

        if (useTokenPaging) {
            // In token mode the inherited offset holds the page size, resolved from the PageSize
            // setting and the request options.
            offset = PageSizeResolver.resolve(context.getInt("PageSize", 0), props, context);
        }
        else {
            this.noPageToken = PlatformUtil.isNullOrEmpty(rowsNextSpec);

            if (!noPageToken) {
                // A rows@next spec from a queued page carries the start index and then the page
                // size.
                int[] bounds = parseRange(rowsNextSpec);
                startOffset = bounds[0];
                offset = bounds[1];
            }
            else {
                // On the first offset page the start is 0, and readPageSize is given 5000 as its
                // default size.
                offset = readPageSize(context, 5000);
                startOffset = 0;
            }
        }

        if (rd.getRange() != null) {
            endIndex = rd.getRange().getEnd();
            skip = rd.getRange().getSkip();
        }

        layout = ConnectionStringParser.getLayout((ConfigSource) context, callTarget);

        boolean cloud = JiraServerInfo.isCloud(context);
        SearchQuery search = new SearchQuery(rd.getTableDef(), layout);

        search.setConnection(context);
        search.setCloud(cloud);
        search.setFilter(rd.getFilter());
        search.setOptions(props);
        search.setPageSize(offset);
        search.setStartAt(startOffset);
        // The token is sent only in token mode, where rows@next holds the token itself rather than
        // a range.
        search.setNextPageToken(useTokenPaging ? rowsNextSpec : null);
        search.setUseDefaultOrderBy(context.getBoolean("UseDefaultOrderBy", true));
        search.setFieldResolver(JiraUtils.getFieldResolver(document));
        search.build();

        String query = search.getQuery();
        ResultHandler request = ResultRequestFactory.createRequest(document, layout, "/json/issues",
                callTarget, paging);
        request.setCallback(this);

        JiraErrorHandler handler = new JiraErrorHandler(context);
        handler.setOperation(Operation.SELECT);
        RestRequestBuilder.createResponse(
                RestRequestBuilder.createRequestForApi(document, query, "get",
                        props.getOption("other:apiendpoint")),
                handler, request).execute();
    }

    @Override
    public void onRecord(RequestContext context) throws QueryException {
        rowIndex++;

        Row row = context.getRow();
        handleRecord(context);

        // Token mode checks every row until a token is found. Offset mode looks only at the first
        // row, which carries the totals.
        if (useTokenPaging) {
            recordNextPageToken(row);
        }
        else if (rowIndex == 1) {
            expandPages(row);
        }

        context.finish();
    }

    /**
     * Captures the {@code nextPageToken} from the first record that carries it.
     */
    private void recordNextPageToken(Row row) throws QueryException {
        if (tokenRecorded) {
            return;
        }
        String token = row.getValue("nextpagetoken");
        if (!PlatformUtil.isNullOrEmpty(token)) {
            options.enqueue(token);
            tokenRecorded = true;
        }
    }

    // Queues the remaining offset-based pages once, using the totals of the first row.
    private void expandPages(Row row) throws QueryException {
        if (!PlatformUtil.toBoolean((String) parameters.get("FirstLayerPaginationConsumed"), false)) {
            if (noPageToken) {
                // The page size the server reports replaces the requested one when it is present.
                offset = PlatformUtil.toInt(row.getValue("__maxresults"), offset);
                int totalRows = PlatformUtil.toInt(row.getValue("__total"), 0);

                // Each pass checks the current start, advances one page and queues that range.
                // With start 0 and page size 100, ranges starting at 100, 200 and so on are queued
                // until isInWindow rejects the current start.
                if (totalRows > 0 && isInWindow(startOffset, totalRows)) {
                    int pos = startOffset;

                    while (isInWindow(pos, totalRows)) {
                        pos += offset;
                        options.enqueue(formatRange(pos, offset));
                    }

                    // Recorded in the shared parameters so that no later first row expands the
                    // same pages again.
                    parameters.put("FirstLayerPaginationConsumed", "true");
                }
            }
        }
    }
}

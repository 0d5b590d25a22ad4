package SolviVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * SELECT in the EXPAND_PAGINATION paging mode (FiltersUsers): the rows are a list the item
 * embeds and pages through its expand parameter. For a filter that is
 * filter/{id}?expand=sharedUsers[start:end], rows at /json/sharedUsers/items and their total at
 * /json/sharedUsers/size. rows@next holds the start of the page; the first row of a page queues
 * the next start while the total goes past this page.
 */
public class ExpandPaginationOperation extends BaseReportRenderer {
	/** The most items one expand range may ask for, and the page size used by default. */
	private static final int MAX_PAGE_SIZE = 1000;

	private int start;

	@Override
	public void init(Context context, Value value, QueryState state) throws ReportException {
		super.init(context, value, state);

		final RequestResult config = resolveResult(context, value);
		final String tableName = config.getName();
		this.start = PlatformUtil.toInt(state.getNextRowsKey(), 0);
		// A PageSize of 100 (the usual default of the other tables) or one outside 1..1000 gives
		// 1000, so start 0 asks for sharedUsers[0:999].
		this.offset = context.getInt("PageSize", MAX_PAGE_SIZE);
		if (this.offset == 100 || this.offset < 1 || this.offset > MAX_PAGE_SIZE) {
			this.offset = MAX_PAGE_SIZE;
		}
		final int end = this.start + this.offset - 1;

		this.layout = ConnectionStringParser.getTable((ConfigSource) context, tableName);

		// The item's path comes from the table's read paths, filled from the criteria (FilterId).
		final String[] templates = PathSet.toPaths(new PathOptions(ResourceRegistry.find(tableName),
				JiraServerInfo.isCloud(context), OperationType.SELECT).getPathSets());
		final List<UrlParameter> parameters = SearchQuery.pathParameters(value.getCriteria(), this.layout, templates);
		final String path = QueryTools.buildRequest(parameters, templates, true, true, true, false, null, config);
		final String expand = "sharedUsers[" + this.start + ":" + end + "]";
		final String resource = path + (path.indexOf('?') >= 0 ? "&" : "?") + "expand="
				+ URLEncoder.encode(expand, StandardCharsets.UTF_8);

		final String repeatPath = PlatformUtil.defaultIfEmpty(config.getProperty("other:repeatElementXPath"),
				"/json/sharedUsers/items");
		final ResultHandler request = ResultRequestFactory.createRequest(this.document, this.layout, repeatPath,
				tableName, PagingConfig.fromRequest(config));
		request.addMapping("/json/sharedUsers/size", "__size");
		request.setListener(this);

		final JiraErrorHandler errorHandler = new JiraErrorHandler(context);
		errorHandler.setOperation(OperationType.SELECT);
		errorHandler.setFieldId(tableName);
		RestRequestBuilder.createResponse(
				RestRequestBuilder.createRequestForApi(this.document, resource, "GET", config.getProperty("other:apiendpoint")),
				errorHandler, request).executeGet();
	}

	@Override
	public void onRecord(RequestContext context) throws QueryException {
		this.rowIndex++;
		final DataRecord record = context.getRecord();
		// The first row of the page queues the next range when the items go past this page: size
		// 2500 from start 0 with 1000 a page queues "1000"; size 1000 queues nothing.
		if (this.rowIndex == 1 && PlatformUtil.toInt(record.get("__size"), 0) > this.start + this.offset) {
			this.options.add(PlatformUtil.intToString(this.start + this.offset));
		}
		applyStyles(context);
		context.flush();
	}
}

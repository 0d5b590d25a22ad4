/*
 * Lists the queues of one service desk through its paged REST endpoint and registers each queue as
 * a VIEW table. loadQueues calls fetchPage for each page. fetchPage resets the shared per-page
 * state and runs a JsonRecordReader, which calls addQueueFrom once per record. addQueueFrom counts
 * records, tracks the last-page flag and builds table definitions. loadQueues then registers that
 * page's queues and moves the start index forward by the record count.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Loads the queues of a service desk page by page and registers each queue as a table.
 */
public class QueueIssueCollector implements RecordConsumer{
	
	/**
	 * Queue names matching one of these entries mark the table as standard.
	 */
	private static final String[] filterNames = new String[] {"All open", "Assigned to me", "Unassigned", "Resolved"};
	
	/**
	 * Parsed once; the request sends the start and limit fields and asks for at most 50 queues per
	 * page.
	 */
	private static final PagingConfig pagingConfig = PagingConfig.parse("maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage");
	
	private final DataContext client;
	
	private final Context context;
	
	private String serviceDeskId;
	
	private int pageCount;
	private boolean lastPage;
	
	private final List<TableDefinition> queues = new ArrayList<>();
	
	public QueueIssueCollector(DataContext client,Context context) {
		this.client = client;		
		this.context = context;
	}
	
	public void loadQueues(String serviceDeskId) throws ProcessingException {
		if (PlatformUtil.isNullOrEmpty(serviceDeskId)) {
			return;
		}
		this.serviceDeskId = serviceDeskId;

		// Example: with 120 queues, pages start at 0, 50 and 100; the third page holds 20 records
		// and reports the last page, which ends the loop.
		int startIndex = 0;
		do {
			// A false result means the permission error was already reported, so loading stops
			// without an exception.
			if (!fetchPage(startIndex)) {
				break;
			} else {
				for (TableDefinition q : queues) {
					TableRegistry.register(q, client);
				}
			}
			// Advances by the records actually received, including those skipped for lacking an id
			// or name; a page with zero records also ends the loop.
			startIndex += pageCount;
		} while (!lastPage && pageCount > 0);
	}
	
	@Override
	public void addQueueFrom(final DataContext node) throws ProcessingException {
		final DataRecord result = node.getCurrentRecord();
		
		pageCount++;
		// Once any record reports the last page, the flag stays set for the rest of the page.
		lastPage = lastPage || PlatformUtil.toBoolean(result.getValue("__isLast",0),false);
		
		final String id = result.get("id");
		final String name = result.get("name");
		if (!PlatformUtil.isNullOrEmpty(id) && !PlatformUtil.isNullOrEmpty(name)) {
			final boolean isStandard = PlatformUtil.contains(filterNames, name,true);
			final TableDefinition.Builder queue = new TableDefinition.Builder()
				.setName(PlatformUtil.toIdentifier(name))
				.setDescription( PlatformUtil.formatMessage( "Issues in the ''{0}'' queue.",name))
				.setKind("VIEW")
				.setOption("other:queueViewServiceDeskId", serviceDeskId)
				.setOption( "other:queueViewQueueId", id)
				.setOption("other:repeatElementXPath", "/json/values")
				.setOption("other:pagingConfig", "maxPageSize=50;startAtField=start;maxResultsField=limit;isLastField=isLastPage")
				.setOption("other:apiendpoint","servicedeskapi")
				.setOption("other:type", "serviceManagement")
				.setOption("IsStandardTable", PlatformUtil.booleanToString(isStandard));
			
			queues.add(queue.build());
		}	
	}
	
	private boolean fetchPage(final int startAt) throws ProcessingException {
		try {
			RequestRunner.run(context, new RequestRunner.Task() {
				@Override
				public void execute() throws Exception {
					// Reset inside the task so that each page starts with empty counters and an
					// empty queue list.
					queues.clear();
					
					pageCount = 0;
					lastPage = false;
					
					final Hashtable<String, String> mappings = new Hashtable<>();
					mappings.put("/json/values/id", "id");
					mappings.put("/json/values/name", "name");
					PagingMappings.apply(mappings, null, pagingConfig);

					final JsonRecordReader  fjToXjData = new JsonRecordReader (client);
					fjToXjData.setMappings(mappings);
					fjToXjData.setConsumer(QueueIssueCollector.this);
					fjToXjData.setRepeatPath("/json/values");
					
					final JiraErrorHandler errorHandler = new JiraErrorHandler(context);
					// Builds servicedesk/{id}/queue?start=N&limit=50 from the paging
					// configuration.
					final String url = PlatformUtil.formatTemplate("servicedesk/{0}/queue?{1}={2}&{3}={4}",
							new String[] {serviceDeskId,
									pagingConfig.getStartAtField(),
									PlatformUtil.intToString(startAt),
									pagingConfig.getMaxResultsField(),
									PlatformUtil.intToString(pagingConfig.getMaxPageSize())});
					
					RestRequestBuilder.create(client, url, "GET", ApiType.SERVICE_DESK,
							errorHandler, fjToXjData).execute();
				}
			});
			return true;
		} catch (ProcessingException error) {
			final String errorText = PlatformUtil.getErrorMessage(error);
			// Only this error code is turned into a warning, reported when a message handler
			// exists; any other ProcessingException is rethrown.
			if (PlatformUtil.containsText(errorText, "[sd.admin.queue.get.error.nopermission]", true) // Queues API를 쓰려면 admin 권한이 필요함.
			) {
				if (context.getMessageHandler() != null) {
					context.getMessageHandler().report(3, Messages.NO_PERMISSION_WARNING,
							errorText);
				}
				return false;
			}
			throw error;
		}
	}
}

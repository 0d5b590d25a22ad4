package SolviVan;

/**
 * Callbacks through which a statement's lifecycle is reported: the request sent, its response and
 * chunks, records, events, exceptions, notifications, status, batches, close, reset and finish.
 * Every method except handleReset and getDescription may throw an Exception.
 */
public interface RequestCallbacks {
	void handleRequest(Statement request, String url, boolean isTextMessage, int contentLength) throws Exception;
	void handleResponse(Statement request, Event event) throws Exception;
	void handleChunk(Statement request, Event chunk, int index) throws Exception;
	void handleRecord(Table row, Event event) throws Exception;
	void handleEvent(Event event) throws Exception;
	void handleException(Exception exception, ResultCursor source) throws Exception;
	void handleNotification(Notification result, Formatter text) throws Exception;
	void handleStatus(int code, String status, boolean isError) throws Exception;
	void handleBatch(Batch notifier, BatchResult message) throws Exception;
	void handleClose(Statement notifier) throws Exception;
	void handleReset();

	String getDescription();
	void handleFinish() throws Exception;
}

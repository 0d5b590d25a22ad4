package SolviVan;

/**
 * Callbacks made while a request is handled. Every handler except handleReset and getDescription
 * may pass checked exceptions to the caller.
 */
public interface RequestCallbacks {
	void handleRequest(RequestContext request, String url, boolean isTextMessage, int contentLength) throws Exception;
	void handleResponse(RequestContext request, ResponseChunk event) throws Exception;
	void handleChunk(RequestContext request, ResponseChunk chunk, int index) throws Exception;
	void handleRecord(DataRow row, ResponseChunk event) throws Exception;
	void handleEvent(ResponseChunk event) throws Exception;
	void handleException(Exception exception, RowSet source) throws Exception;
	void handleNotification(ResultHandle result, TextContent text) throws Exception;
	void handleStatus(int code, String status, boolean isError) throws Exception;
	void handleBatch(Notifier notifier, Message message) throws Exception;
	void handleClose(RequestContext notifier) throws Exception;
	void handleReset();

	String getDescription();
	void handleFinish() throws Exception;
}

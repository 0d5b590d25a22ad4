/*
 * HTTP client that adds settable options and forwards events to an optional ClientListener. Named
 * parameters are read or written through getOrSetParameter. Setting ResponseFile loads headers and
 * a body from disk and replays them through refreshSettings. Each notify and header callback is
 * passed to the delegate when one is present; notifyPart and setHeader also reach the base class.
 */
package SolviVan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpClientAdapter extends HttpClientBase {

	/**
	 * Non-null only when the constructor's data object is a ClientListener; every callback checks
	 * it before use.
	 */
	private ClientListener delegate = null;
	private String postToFile = null;
	private boolean includeHeaders = true;
	private String messageHeaders = null;
	private String responseFile = null;
	private String responseHeaders = null;

	public HttpClientAdapter(Object data, Object context) {
		super("AS4Client", data, context);
		if (data instanceof ClientListener)
			delegate = (ClientListener) data;
	}

	@Override
	protected ClientSession createSession(SessionConfig cfg, SessionData d, int port, int timeout) {
		// The session is stored in the inherited field as well as returned, so later base-class
		// processing sees it.
		session = super.createSession(cfg, d, port, timeout);
		return session;
	}

	/**
	 * Headers are processed before the body, and the result is applied last, once both are in
	 * place.
	 */
	private void refreshSettings() {
		processHeaders();
		processBody();
		applyResult(getResult());
	}

	/**
	 * A query returns the current value, a set stores it and returns "", and any name not matched
	 * here goes to the base class.
	 */
	@Override
	protected String getOrSetParameter(
		AttributeParser op
	) throws ServerException {
		if (op.matches("AuthScheme")) {
			if (op.isQuery())
				return getAuthScheme() + "";

			setAuthScheme(op.getInt());
		} else if (op.matches("User")) {
			if (op.isQuery())
				return getUser() + "";

			setUser(op.getString());
		} else if (op.matches("Password")) {
			if (op.isQuery())
				return getPassword() + "";

			setPassword(op.getString());
		} else if (op.matches("PostToFile")) {
			if (op.isQuery())
				return postToFile;

			postToFile = op.getString();
		} else if (op.matches("IncludeHeaders")) {
			if (op.isQuery())
				return includeHeaders ? "True" : "False";

			includeHeaders = op.getBoolean();
		} else if (op.matches("MessageHeaders") && op
			.isQuery())
			return messageHeaders;
		else if (op.matches(
			"ResponseHeaders")) {
			if (op.isQuery())
				return responseHeaders;

			responseHeaders = op.getString();
		} else if (op.matches(
			"ResponseFile")) {
			if (op.isQuery())
				return responseFile;

			// If no response headers were set, they are read from the file's leading lines up to
			// the first empty line or the end of the file, each ending in CRLF; what remains in
			// the stream is the body.
			InputStream fileStr = null;
			responseFile = op.getString();
			try {
				fileStr = new FileInputStream(
					responseFile);
				if (StringUtils.isEmpty(
					responseHeaders)) {
					responseHeaders = "";
					do {
						String line =
							readLine(fileStr);
						if (line
							.length() <= 0)
							break;

						responseHeaders =
							responseHeaders
								+ line;
						responseHeaders =
							responseHeaders
								+ "\r\n";
					} while (fileStr
						.available() > 0);
				}
				setResponseHeaders(responseHeaders);
				// refreshSettings must consume the stream within this call, because the finally
				// block closes it right after.
				responseStream = fileStr;
				refreshSettings();
			} catch (Exception e) {
				// Any failure, including a missing file, is rethrown as a ServerException.
				throw new ServerException(e);
			} finally {
				if (fileStr != null)
					try {
						fileStr.close();
					} catch (IOException e) {}
			}
		} else
			return super.getOrSetParameter(op);

		return "";
	}

	@Override
	protected void onBegin() {
		super.onBegin();
	}

	@Override
	protected void onEnd() {
		super.onEnd();
	}

	@Override
	public void setHeader(String key, String value) {
		super.setHeader(key, value);
		if (delegate != null)
			delegate.onHeader(key, value);
	}

	@Override
	public void notifyPart(
		String server,
		String recordset,
		String rowId,
		String cmp) {
		// The delegate sees each part before the base class handles it.
		if (delegate != null)
			delegate.onPart(server, recordset, rowId, cmp);

		super.notifyPart(server, recordset, rowId, cmp);
	}

	@Override
	public void notifyPart(
		String server,
		String recordset,
		String rowId,
		byte[] result) {
		if (delegate != null)
			delegate.onPart(server, recordset, rowId, result);

		super.notifyPart(server, recordset, rowId, result);
	}

	/**
	 * This and the following notifications go only to the delegate; without one they are dropped.
	 */
	@Override
	public void notifyStatus(int errorCode, String errorDescription) {
		if (delegate != null) {
			delegate.onStatus(errorCode, errorDescription);
		}
	}

	@Override
	public void notifyDetail(int errorCode, String errorDesc) {
		if (delegate != null) {
			delegate.onDetail(errorCode, errorDesc);
		}
	}

	@Override
	public void notifyCount(int nbItems) {
		if (delegate != null) {
			delegate.onCount(nbItems);
		}
	}

	@Override
	public void notifyError(int errorCode, String errorDescription) {
		if (delegate != null) {
			delegate.onError(errorCode, errorDescription);
		}
	}

	@Override
	public void notifyField(String key, String value) {
		if (delegate != null) {
			delegate.onField(key, value);
		}
	}

	@Override
	public void notifyRecord(
		String recordType,
		String unid,
		String sumUnid,
		String dateTimeCreated,
		String dateTimeModified,
		boolean deleted) {
		if (delegate != null) {
			delegate.onRecord(
				recordType,
				unid,
				sumUnid,
				dateTimeCreated,
				dateTimeModified,
				deleted);
		}
	}

	@Override
	public void notifyProgress(int percentComplete) {
		if (delegate != null) {
			delegate.onProgress(percentComplete);
		}
	}

	@Override
	public void notifyBlock(int id1, long id2, int length, byte[] buffer) {
		if (delegate != null) {
			delegate.onBlock(id1, id2, length, buffer);
		}
	}

	@Override
	public void notifyArray(
			String name, String[] fieldNames, String fieldValue,
			boolean[] containsNestedMaps
	) {
		if (delegate != null) {
			delegate.onArray(name, fieldNames, fieldValue, containsNestedMaps);
		}
	}

}

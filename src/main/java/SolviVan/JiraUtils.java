/*
 * Helpers that call the connected REST service. getTimezone resolves the connection's timezone
 * from its settings or, failing that, from the server's myself resource. getCommentIds and
 * getWorklogIds post a list of ids to a list endpoint and collect the distinct ids from the reply.
 * Both kinds of call run the HTTP request inside ContextRunner.run with a JiraErrorHandler, carry
 * the reply out through a one-element array, and parse it with a strict JsonDocument.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public final class JiraUtils {
	public static String getTimezone(Context connection) throws ClientException {
		String timezone = connection.getProperty("Timezone");
		if (!PlatformUtil.isNullOrEmpty(timezone)) {
			return timezone;
		}
		timezone = (String)ConnectionStringParser.getValue(connection.getConnectionProperties(), "Timezone");
		if (!PlatformUtil.isNullOrEmpty(timezone)) {
			return timezone;
		}
		// Anonymous auth is refused at this point with error 327683, before any request is made,
		// because the timezone could only come from the server.
		if (PlatformUtil.equalsIgnoreCase(connection.getProperty("authscheme"), "Anonymous")) {
			throw ErrorFactory.create(327683,
					"For AuthScheme=Anonymous, Timezone connection property must be explicitly set.",
					new Object[0]);
		}
		timezone = fetchTimezoneFromServer(connection);
		// Writing the fetched value back into the connection properties means later calls stop at
		// the second lookup and make no request.
		ConnectionStringParser.setValue(connection.getConnectionProperties(), "Timezone", timezone);
		return timezone;
	}

	public static String getTimezone(Request cmd2) throws ClientException {
		return getTimezone((Context)cmd2.getAttribute("connection"));
	}

	private static String fetchTimezoneFromServer(Context connection) throws ClientException {
		final Request request = new RequestFactory().createRequest();
		request.setAttribute("connection", connection);
		// The anonymous task cannot assign a local variable, so the response travels out through
		// this one-element array.
		final String[] meJson = new String[1];
		ContextRunner.run(connection, new ContextRunner.Task() {
			@Override
			public void execute() throws Exception {
				JiraErrorHandler ah = new JiraErrorHandler(connection);
				RateLimitAwareResponseHandler callMeClient = RestRequestBuilder.create(request, "myself", "get", ah, null);
		        meJson[0] = callMeClient.send("get");
			}
		});
        JsonDocument doc = new JsonDocument();
        doc.setStrict(true);
        doc.setInput(meJson[0]);
        doc.parse();
        return ResultRequestFactory.readString(doc, "/json/timezone");

	}

	public static ArrayList<String> getCommentIds(Request request, String[] sourceStrs) throws ClientException {
		// Comment ids come from each element's self URL under values, reduced to the issue id by
		// extractIssueId.
		return fetchIds(request, sourceStrs, "comment/list", "/json/values", "self");
	}

	public static ArrayList<String> getWorklogIds(Request request, String[] sourceStrs) throws ClientException {
		// Worklog ids come from the issueId field of each element of the top-level array.
		return fetchIds(request, sourceStrs, "worklog/list", "/json", "issueId");
	}

	private static ArrayList<String> fetchIds(Request request, String[] sourceStrs, final String uri, 
			final String arrayPath, final String idName) throws ClientException 
	{
		ArrayList<String> ids = new ArrayList<String>();
		// keeps track of duplicate ids, for faster checks
		HashSet<String> idHashSet = new HashSet<String>();
		final Context connection = (Context) request.getAttribute("connection");
		//construct JSON
		JsonBuilder requestJson = new JsonBuilder();
        requestJson.setIndent(false);
        for (int i = 0; i < sourceStrs.length; i++) {
        	// Each source string is written as a numeric element of the ids array in the request
        	// body.
        	requestJson.put("json/ids[" + i + "]", sourceStrs[i], ValueFormat.NUMBER);
		}
        final String body = requestJson.toString();
        final String[] responseJson = new String[1];
        ContextRunner.run(connection, new ContextRunner.Task() {
			@Override
			public void execute() throws Exception {
				JiraErrorHandler ah = new JiraErrorHandler(connection);
		        RateLimitAwareResponseHandler client = RestRequestBuilder.create(request, uri, "post", ah, null);
		        client.setBody(body);
		        responseJson[0] = client.send("post");
			}
		});
        // A missing or empty response body gives an empty list, not an error.
        if (PlatformUtil.isNullOrEmpty(responseJson[0])) {
        	return ids;
        }
        // parse the JSON
        JsonDocument doc = new JsonDocument();
        doc.setStrict(true);
        doc.setInput(responseJson[0]);
        doc.parse();
        // check for empty result
		if (!doc.hasPath(arrayPath)) {
			return ids;
		}
		// A top-level array is addressed as /json/[i] and a nested one as path[i], hence the two
		// path forms below.
		boolean isRootArray = PlatformUtil.equalsIgnoreCase(arrayPath, "/json");
		boolean isSelfId = PlatformUtil.equalsIgnoreCase(idName, "self");
        doc.selectPath(arrayPath);
        int len = doc.getChildCount();
        // Child indexes in these JSON paths start at 1.
        for (int i = 1; i <= len; i++) {
        	String fullId;
        	if (isRootArray) {
        		fullId = ResultRequestFactory.readString(doc, arrayPath + "/[" + i + "]/" + idName);
        	} else {
        		fullId = ResultRequestFactory.readString(doc, arrayPath + "[" + i + "]/" + idName);
        	}
        	String id;
        	if (isSelfId) {
        		id = extractIssueId(fullId);
        	} else {
        		id = fullId;
        	}
        	// Elements without a usable id are skipped, including self URLs that do not match the
        	// issue pattern.
        	if (PlatformUtil.isNullOrEmpty(id)) {
        		continue;
        	}
        	// only add to the list before the first occurrence of each id
        	if (idHashSet.add(id)) {
        		ids.add(id);
        	}
        }
		return ids;
	}

	private static String extractIssueId(String url) {
		if (PlatformUtil.isNullOrEmpty(url)) {
			return null;
		}
		// Example: a self URL ending in issue/10010/comment/10000 has issue as the fourth segment
		// from the end, so 10010, the third from the end, is returned; any other shape gives null.
		String[] parts = PlatformUtil.split(url, '/');
		if (parts.length >= 4 && PlatformUtil.equalsIgnoreCase(parts[parts.length - 4], "issue")) {
			return parts[parts.length - 3];
		}
		return null;
	}

	/**
	 * The connection's custom fields (Issues column name to field id, CustomFieldMap), for the
	 * request builders; read when first used.
	 */
	public static Map<String, String> getFieldMap(ParameterContext document) {
		// Each call builds a new CustomFieldMap over the context stored under connection.
		return new CustomFieldMap((Context)document.getObject("connection"));
	}

	/** getFieldMap under the name PagedSearchOperator uses. */
	public static Map<String, String> getFieldResolver(ParameterContext document) {
		return getFieldMap(document);
	}
}

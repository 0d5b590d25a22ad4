/*
 * Paging helpers. addPagingMappings registers the JSON response paths that carry paging metadata
 * under internal column names. getLimit works out the rows to request per page from server info,
 * request properties, the paging config and the table name. adjustLimit trims a page so that it
 * stops at a session limit. The supportsSql checks report from request properties and the table
 * whether SQL limit and offset are supported.
 */
package SolviVan;

import java.util.Hashtable;

public final class PagingUtils {

	public static void addPagingMappings(Hashtable mappings, final String table) {
		// Uses the PagingConfig.DEFAULT field names.
		addPagingMappings(mappings, table, PagingConfig.DEFAULT);
	}

	public static void addPagingMappings(Hashtable mappings, final String tableName, PagingConfig config) {
		mappings.put("/json/total", "__total");
		mappings.put("/json/" + config.getIsLastField(), "__isLast");
		mappings.put("/json/" + config.getStartAtField(), "__startat");
		mappings.put("/json/" + config.getMaxResultsField(), "__maxresults");
		// Only these four tables get extra total and maxResults paths under nested JSON locations;
		// other names add none.
		String total = null;
		if (Checks.equalsIgnoreCase(tableName, "comments")) {
			total = "/json/issues/fields/comment/";
		} else if (Checks.equalsIgnoreCase(tableName, "issuechangelogs")) {
			total = "/json/issues/changelog/";
		} else if (Checks.equalsIgnoreCase(tableName, "worklogs")) {
			total = "/json/issues/fields/worklog/";
		} else if (Checks.equalsIgnoreCase(tableName, "attachments")) {
			total = "/json/issues/fields/attachment/";
		}
		if (total != null) {
			mappings.put(total + "total", "tableTotal");
			mappings.put(total + "maxResults", "tableMax");
		}
		String tokenXPath = config.getTokenXPath();
		// The next-page token path is mapped only when the config sets one.
		if (!Checks.isNullOrEmpty(tokenXPath)) {
			mappings.put(tokenXPath, "nextpagetoken");
		}
	}

	public static int getLimit(int hard, QueryRequest request, Context ctx) throws DriverException {
		boolean deepPagination = false;
		boolean serverInfoAvailable = JiraServerInfo.isServerInfoAvailable(ctx);
		// Deep pagination applies to issue tables when server info is available, or to any request
		// flagged other:IsSearch. It caps the limit at 5000, and an unset limit of 0 becomes 5000.
		if ((serverInfoAvailable && IssueTables.isIssuesTable(request)) || Checks.toBoolean(request.getProperty("other:IsSearch"), false)) {
			deepPagination = true;
		}
		if (deepPagination) {
			hard = clampLimit(hard, 5000);
		}
		final PagingConfig pc = PagingConfig.fromRequest(request);
		if (pc.isPaged()) {
			// A forced paging config replaces the limit outright; otherwise its maximum page size
			// only caps it.
			if (pc.isForced()) {
				hard = pc.getMaxPageSize();
			} else {
				hard = clampLimit(hard, pc.getMaxPageSize());
			}
		}
		if (Checks.equalsIgnoreCase(request.getTableName(), "AssignableUsers")) {
			final boolean assignableSafe = JiraServerInfo.isAssignableUsers(request.getTableName(), serverInfoAvailable, JiraServerInfo.fetchServerInfo(ctx, request.getTableName()));
			// AssignableUsers is capped at 100 when the server check passes, and fixed at 100
			// otherwise.
			if (assignableSafe) {
				hard = clampLimit(hard, 100);
			} else {
				hard = 100;
			}
		}
		return hard;
	}

	/**
	 * getLimit for a table definition under any of its names (TableDescriptor and its subclasses).
	 */
	public static int getLimit(int hard, TableDescriptor request, Context ctx) throws DriverException {
		return getLimit(hard, (QueryRequest) request, ctx);
	}

	/**
	 * Non-positive or too large limits fall back to safeLimit: clampLimit(0, 100) and
	 * clampLimit(500, 100) both give 100, and clampLimit(40, 100) gives 40.
	 */
	public static int clampLimit(int limit, int safeLimit) {
		return (limit < 1 || limit > safeLimit) ? safeLimit : limit;
	}

	// Returns the page size, cut down so that reading does not go past the session limit.
	public static int adjustLimit(int hard, int client, int session, int totalLimit, int pos) throws DriverException {
		// client stands unless a positive hard limit overrides it.
		int limit = client;
		if (hard > 0) {
			limit = hard;
		}
		if (session > 0) {
			if (totalLimit > 0) {
				// pos is taken relative to totalLimit when that is set.
				pos -= totalLimit;
			}
			// Worked case: client 100, hard 0, session 250 and pos 200 give 200 + 100 > 250, so
			// the limit becomes 50; at pos 250 or beyond the limit is left unchanged.
			if (pos < session && pos + limit > session) {
				limit = session - pos;
			}
		}
		return limit;
	}

	public static boolean supportsSqlLimit(QueryRequest request, boolean succeeded) {
		return supportsSqlLimit(request, succeeded, null);
	}

	public static boolean supportsSqlLimit(QueryRequest request, boolean succeeded, ServerInfo otherXpath) {
		final String table = request.getTableName();
		return Checks.toBoolean(request.getProperty("other:supportsSqlLimit"), false) || (Checks.equalsIgnoreCase(table, "AssignableUsers") && JiraServerInfo.isAssignableUsersSafe(table, succeeded, otherXpath));
	}

	public static boolean supportsSqlOffset(QueryRequest request, boolean succeeded) {
		return supportsSqlOffset(request, succeeded, null);
	}

	public static boolean supportsSqlOffset(QueryRequest request, boolean succeeded, ServerInfo otherXpath) {
		// For issue tables, offset support is the inverse of succeeded, and properties are not
		// consulted.
		if (IssueTables.isIssuesTable(request)) {
			return !succeeded;
		}
		final String table = request.getTableName();
		return Checks.toBoolean(request.getProperty("other:supportsSqlOffset"), false) || (Checks.equalsIgnoreCase(table, "AssignableUsers") && JiraServerInfo.isAssignableUsersSafe(table, succeeded, otherXpath));
	}

}

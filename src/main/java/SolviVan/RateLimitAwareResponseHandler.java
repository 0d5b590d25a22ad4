/*
 * Extends the REST response handler to detect, from response headers, credentials that were not
 * accepted, and to pass rate-limit details to a JiraErrorHandler. execute and
 * fetchTextWithEncoding clear authChecked and push the response's request id to the error handler
 * before any request work. The onElement and onFailure callbacks then run checkAuthFailure, which
 * stores a DriverException in error when the headers show a failed login.
 */
package SolviVan;

import java.util.Hashtable;

public class RateLimitAwareResponseHandler extends RestResponseHandler {

	private boolean authChecked = false;

	public RateLimitAwareResponseHandler(HttpRequest requestBuilder, RequestOptions ref)
			throws DriverException {
		super(requestBuilder, ref);
	}

	@Override
	public void onText(char[] buffer, int position, int count) throws Exception {
		if (errorHandler instanceof JiraErrorHandler) {
			((JiraErrorHandler) errorHandler).appendContext(buffer, position, count);
		}
		super.onText(buffer, position, count);
	}

	@Override
	public void onElement(int elementType) {
		// authChecked is set only in onFailure, so each type-1 element re-runs the check until a
		// failure occurs.
		if (elementType == 1 && !authChecked) {
			try {
				checkAuthFailure();
			} catch (DriverException e) {
				this.error = e;
			}
		}
		super.onElement(elementType);
	}

	@Override
	public void onFailure(String reason, boolean[] seenFlags) {
		// Here the auth check runs at most once per request, before the base handler processes the
		// failure.
		if (!authChecked) {
			// try to augment the error with auth details
			try {
				checkAuthFailure();
			} catch (DriverException e) {
				this.error = e;
			}
			authChecked = true;
		}
		super.onFailure(reason, seenFlags);
	}

	@Override
	public void onStatus(int code, String reason) {
		// An error already recorded, such as one from the auth check, is kept; otherwise any
		// nonzero code becomes a DATA_SOURCE error.
		if (error != null)
			return;

		if (code != 0) {
			this.error = Errors.create(new SqlError.Builder().type(ErrorType.DATA_SOURCE)
					.message(reason).code(262149).build());
		}
	}

	@Override
	public void onHeader(String header, String value) {
		if (PlatformUtil.equalsIgnoreCase(header, "X-Ratelimit-Reset")) {
			try {
				// The retry delay is the reset time minus now, in getTimestamp units, cast to int.
				// A parse failure is logged, and the header still reaches the base handler.
				int retryAfter = (int) (DateTime.parse(value, false, true)
						.getTimestamp() - DateTime.now()
						.getTimestamp());
				if (errorHandler != null) {
					((JiraErrorHandler) errorHandler).setRetryAfter(retryAfter);
				}
			} catch (DriverException e) {
				settings.getLogger()
						.log(3, Messages.HTTP, "Could not parse X-Ratelimit-Reset header value '"
								+ value + "': " + PlatformUtil.getMessage(e));
			}
		} else if (PlatformUtil.equalsIgnoreCase(header, "RateLimit-Reason")) {
			if (errorHandler != null) {
				((JiraErrorHandler) errorHandler).setIssueKey(value);
			}
		}

		super.onHeader(header, value);
	}

	private void checkAuthFailure() throws DriverException {
		String auth = settings.getAuthScheme();
		boolean patAuth = PlatformUtil.equalsIgnoreCase(auth, "PAT");
		boolean basicAuth = PlatformUtil.equalsIgnoreCase(auth, "Basic");
		// Only the APIToken, Basic and PAT schemes are checked, compared ignoring case.
		if (!(PlatformUtil.equalsIgnoreCase(auth, "APIToken") || basicAuth || patAuth))
			return;

		Hashtable headerFields = getResponse().getHeaders();
		String reason = (String) headerFields.get("x-seraph-loginreason");
		// A login reason outside the three failure values returns early; a missing header or a
		// failure value continues the check. Header lookups use exact lowercase keys.
		if (reason != null
				&& !PlatformUtil.contains(new String[] { "AUTHENTICATION_DENIED",
						"AUTHENTICATED_FAILED", "AUTHORISATION_FAILED" },
						reason,
						true))
			return;

		if (patAuth) {
			String userName = (String) headerFields.get("x-ausername");
			String sessionToken = (String) headerFields.get("x-asessionid");
			// For PAT, an anonymous user name together with a non-OK reason or a missing session
			// id header is reported as credentials that may no longer be valid.
			if (PlatformUtil.equalsIgnoreCase(userName, "anonymous")
					&& (!PlatformUtil.equalsIgnoreCase(reason, "OK") || sessionToken == null)) {
				this.error = RestExceptions.create(0,
						"Current credentials might not be valid anymore but the current operation can be executed anonymously. Switch to AuthScheme=Anonymous or recheck the given credentials.",
						new Object[0]);
			}
		} else {
			String accountId = (String) headerFields.get("x-aaccountid");
			// For APIToken and Basic, a missing account id header alone triggers the same error.
			if (accountId == null) {
				this.error = RestExceptions.create(0,
						"Current credentials might not be valid anymore but the current operation can be executed anonymously. Switch to AuthScheme=Anonymous or recheck the given credentials.",
						new Object[0]);
			}
		}
	}

	public String fetchText(String fileName) throws DriverException {
		return fetchTextWithEncoding(fileName, "utf-8");
	}

	@Override
	public void execute(String fileName) throws DriverException {
		authChecked = false;
		notifyAuthState();
		super.execute(fileName);
	}

	public String fetchTextWithEncoding(String fileName,
			String encoding) throws DriverException {
		authChecked = false;
		notifyAuthState();
		try {
			return new TextReader().read(connection,
					fileName,
					encoding);
		} catch (DriverException e) {
			// The error handler receives the URL and method before the exception is rethrown, and
			// the connection is closed on success and failure alike.
			if (errorHandler != null)
				errorHandler.onError(connection.getUrl(),
						request.getMethod(),
						e);
			throw e;
		} finally {
			connection.close();
		}
	}

	private void notifyAuthState() {
		if (errorHandler instanceof JiraErrorHandler) {
			((JiraErrorHandler) errorHandler).setRequestId(getResponse().getRequestId());
		}
	}

}

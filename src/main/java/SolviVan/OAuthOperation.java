package SolviVan;

/**
 * EXEC GetOAuthAccessToken, RefreshOAuthAccessToken and GetOAuthAuthorizationURL. These steps of
 * the OAuth sign-in belong to an OAuth service that is not part of this driver, and the provider's
 * code gives them no Jira request (it only keeps them off the Cloud id URL, see RestRequestBuilder),
 * so each fails with an OAuth error that says so. A connection signs in with an access token
 * obtained outside the driver (OAuthAccessToken).
 */
public class OAuthOperation implements Operation {

	@Override
	public void execute(Context connection, Value source, QueryState state) throws DriverException {
		final String operationName = PlatformUtil.coalesce(source == null ? null : source.getTableName(),
				JiraUtil.getOperationName(source, state.getContext()));
		throw ErrorBuilder.create(196611, ErrorType.OAUTH,
				"The '{0}' operation needs the OAuth sign-in service, which this driver does not include. Obtain the OAuth access token outside the driver and set OAuthAccessToken.",
				operationName);
	}
}

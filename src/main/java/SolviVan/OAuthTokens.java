package SolviVan;

/**
 * OAuth values a request needs. The driver reaches Jira only through the connection's URL setting,
 * so the Cloud id of an OAuth 2.0 connection is the CloudId setting; it is not looked up.
 */
public class OAuthTokens {
    /**
     * The Cloud id of the connection for OAuth 2.0 requests: the "cloudId" of the parameters (the
     * CloudId setting), or null when it is not set.
     */
    public static String fetchCloudId(CallContext context, Parameters parameters, String accessToken) {
        String cloudId = parameters.get("cloudId");
        return cloudId == null || cloudId.length() == 0 ? null : cloudId;
    }
}

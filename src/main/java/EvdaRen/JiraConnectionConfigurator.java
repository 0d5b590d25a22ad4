/*
 * Turns dialect options into connection properties for a Jira connection. It applies the common
 * settings, normalizes the instance URL and resolves OAuth through OAuthConfigurator. It then
 * registers the connector's property names and fills in a default OAuth scope that depends on
 * whether the instance is cloud or not. It also appends JSESSIONID to the sensitive attribute and
 * URL parameter lists, copies several test and header options, and validates
 * IncludeMetadataDescription.
 */
package EvdaRen;

public class JiraConnectionConfigurator extends ConnectionConfiguratorBase {
    @Override
    public void configure(RequestContext requestContext, DialectOptions dialectOptions, ConnectionProperties connectionProperties) throws JiraException {
        applyCommonSettings(requestContext, dialectOptions, connectionProperties);

        connectionProperties.set("url", normalizeUrl(dialectOptions.get("url")));

        OAuthConfigurator oAuthConfigurator = new OAuthConfigurator(requestContext, dialectOptions, connectionProperties, OAuthConfigurator.Kind.JIRA);
        // use default oauth client if not set explicitly
        if (Utils.isNullOrEmpty(dialectOptions.get("oauthclientid")) && Utils.isNullOrEmpty(dialectOptions.get("oauthclientsecret")))
            oAuthConfigurator.setDefaultClient(
                    "S28eXjmMUjUuCPxsevX4IUuadLQgEWbHtB+nGYwKwq6qMRfVsG9X5tunq0uPofjU",
                    "wIDVdrRKfG5Tzlom62x1YgANmQ6t0z98ZW11ZAiIh0I4M2OOUlEDOVPFI3s5EZ3UrshB1pb8WELBG45H3rgNN6oxF9Wwb1fm26erS4+h+NQ=",
                    true);
        // resolve runs after any default client has been set, so it takes that client into
        // account. The resolved auth type is then stored as a string property.
        oAuthConfigurator.resolve();
        connectionProperties.set("resolvedAuthType", Utils.asString(oAuthConfigurator.getAuthType()));

        // Read from the connection properties rather than the dialect options, with false when
        // absent. It selects the default scope below.
        boolean isCloud = Utils.toBoolean(connectionProperties.get("IsCloudInstance"), false);
        oAuthConfigurator.finish();

        addProperty("notifyUsers", false);
        addProperty("PageSize", false);
        addProperty("IgnorePermissionsErrors", false);
        addProperty("_noCriteriaSpecified", false);
        addProperty("Timezone", false);
        addProperty("UseDefaultOrderBy", false);
        addProperty("MaxThreads", false);
        addProperty("KeyColumnOperators", false);
        addProperty("ReturnHTMLValues", false);
        addProperty("ReturnIssuesDetails", false);

        // An explicit scope is kept. Otherwise cloud instances get a long list of granular scopes
        // that includes offline_access, and other instances get "READ WRITE ADMIN".
        if (Utils.isNullOrEmpty(connectionProperties.get("scope"))) {
            addProperty("scope", false, null, false, isCloud ? "read:jira-work manage:jira-project manage:jira-configuration read:jira-user write:jira-work manage:jira-data-provider read:board-scope:jira-software write:board-scope:jira-software read:board-scope.admin:jira-software read:epic:jira-software read:sprint:jira-software write:sprint:jira-software delete:sprint:jira-software read:project:jira read:issue-details:jira read:jql:jira offline_access" : "READ WRITE ADMIN", false);
        }

        // Existing lists are extended, not replaced. An empty value becomes ",JSESSIONID" with a
        // leading comma, and "a,b" becomes "a,b,JSESSIONID".
        String sensitiveResponseAttributes = Utils.defaultIfEmpty(connectionProperties.get("sensitiveresponseattributes"), "");
        connectionProperties.set("sensitiveresponseattributes", sensitiveResponseAttributes + ",JSESSIONID");
        String sensitiveUrlParams = Utils.defaultIfEmpty(connectionProperties.get("sensitiveurlparams"), "");
        connectionProperties.set("sensitiveurlparams", sensitiveUrlParams + ",JSESSIONID");

        connectionProperties.set("HTTPTestFile", dialectOptions.get("HTTPTestFile"));
        connectionProperties.set("GenerateHTTPTestFile", dialectOptions.get("GenerateHTTPTestFile"));
        connectionProperties.set("__SkipAccountHeader", dialectOptions.get("__SkipAccountHeader"));
        connectionProperties.set("acceptLanguage", dialectOptions.get("acceptLanguage"));

        // The check ignores case, so the default NONE passes, as do none and COLUMNS. The value is
        // stored in its original spelling, and anything else throws with code 327683.
        String includeMetaDataDescription = Utils.defaultIfEmpty(dialectOptions.get("IncludeMetadataDescription"), "NONE");
        if (!Utils.contains(new String[]{"none", "Columns"}, includeMetaDataDescription, true)) {
            throw ConnectorErrors.create(327683, "'{0}' is an Invalid value for IncludeMetadataDescription property, accepted values are None and Columns.", new Object[]{dialectOptions.get("IncludeMetadataDescription")});
        }
        connectionProperties.set("IncludeMetadataDescription", includeMetaDataDescription);
    }

    public static String normalizeUrl(String url) throws JiraException {
        if (Utils.isNullOrEmpty(url)) {
            return null;
        }

        String scheme = Utils.startsWith(url, "http://", true) ? "http://" : "https://";
        String domain = Utils.startsWith(url, scheme, true) ? url.substring(url.indexOf("://") + 3) : url;
        url = scheme + domain;

        try {
            UrlParser urlParser = new UrlParser(url);
            if (Utils.isNullOrEmpty(urlParser.getHost()))
                throw ConnectorErrors.create(327683, "The domain of the url cannot be null.", new Object[0]);
            return Utils.replaceAll(urlParser.getUrl(), "/+$", "");
        }
        catch (JiraException jiraException) {
            throw jiraException;
        }
        catch (Exception e) {
            throw ConnectorErrors.create(e, 327683, "Invalid or malformed instance URL.", new Object[0]);
        }
    }
}

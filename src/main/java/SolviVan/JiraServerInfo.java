package SolviVan;

/**
 * Jira Server Infomation Utility class.
 */
public final class JiraServerInfo
{

    /**
     * Returns whether the connection's server is Jira Cloud (isCloud returns the same).
     *
     * @param context The connection context.
     */
    public static boolean checkServerInfo(final Context context) throws JiraException
    {
        // A one-element array lets the anonymous action set the result. It stays false unless the
        // action sets it.
        final boolean[] result = new boolean[1];
        ServerCheck.run(context, new ServerCheck.Action() {
            @Override
            public void execute() throws Exception {
                result[0] = new ServerInfo(context).hasError();
            }
        });
        return result[0];
    }

    /**
     * Gets whether server information available or not.
     *
     * @param context Indicates the connection context.
     * @return {@code true} is server information available, {@code false}
     * otherwise
     */
    public static boolean isServerInfoAvailable(final Context context)
    {
        final ServerInfo serverInfo = new ServerInfo(context);
        return serverInfo.isAvailable();
    }

    /**
     * Selects the API type from the <i>APIVersion</i> property setting. Falls back to
     * JIRA REST API v2.0 when no server information is available, unless an Agile,
     * Software or Service Desk API is selected.
     * 
     * @param state a JIRA context.
     * @return an API type.
     */
    public static ApiType getApiType(Parameters state) throws JiraException {
        return getApiTypeFor(state, null);
    }

    /**
     * Selects the API type from the given version, or from the <i>APIVersion</i> property
     * setting when none is given. Falls back to JIRA REST API v2.0 when no server information
     * is available, unless an Agile, Software or Service Desk API is selected.
     * 
     * @param state a JIRA context.
     * @return an API type.
     */
    public static ApiType getApiTypeFor(Parameters state, String apiVersion) throws JiraException {
        final Context context = (Context)state.getAttribute("connection");
        // An explicit apiVersion takes the place of the APIVersion property.
        final String apiString = PlatformUtil.orDefault(apiVersion, context.get("APIVersion"));
        ApiType apiType = parseApiType(apiString);
        // Without server information, only Agile, Software and Service Desk keep their type.
        // REST_V3 falls back to REST_V2 as well.
        if (!isServerInfoAvailable(context) && (apiType != ApiType.AGILE && 
            apiType != ApiType.SOFTWARE && apiType != ApiType.SERVICE_DESK)) {
            apiType = ApiType.REST_V2;
        }
        return apiType;
    }

    /**
     * Matching ignores case, and unknown or null input gives REST_V2. For example, "rest_v3" gives
     * REST_V3, but "SERVICE_DESK" gives REST_V2 because only "servicedeskapi" selects Service
     * Desk.
     */
    public static ApiType parseApiType(String apiString) {
        if (PlatformUtil.equalsIgnoreCase(apiString, "AGILE")) {
            return ApiType.AGILE;
        } else if (PlatformUtil.equalsIgnoreCase(apiString, "SOFTWARE")) {
            return ApiType.SOFTWARE;
        } else if (PlatformUtil.equalsIgnoreCase(apiString, "REST_V3")) {
            return ApiType.REST_V3;
        } else if (PlatformUtil.equalsIgnoreCase(apiString, "servicedeskapi")) {
            return ApiType.SERVICE_DESK;
        } else {
            return ApiType.REST_V2;
        }
    }

    /**
     * Returns whether the specified connection should use OAuth 2.0 for authenticaition
     * on the URL.
     * 
     * @param connection a connection.
     * @return "true" if OAuth 2.0 authentication for the URL, "false" otherwise.
     */
    public static boolean usesOAuth2(Context connection) { 
        return isOAuth2(connection.get("authscheme"), connection.get("OAuthVersion"));
    }

    /**
     * Returns whether the specified flags should use OAuth 2.0 for authenticaition
     * on the URL.
     * @param authscheme the value of 'authscheme' property setting.
     * @param oauthVersion the value of 'OAuthVersion' property setting.
     * @return "true" if OAuth 2.0 authentication for the URL, "false" otherwise.
     */
    public static boolean isOAuth2(String authscheme, String oauthVersion) {
        // Both conditions must hold. For example, "OAUTH" with "2.0" is true, but "OAUTH" with
        // "1.0" is false.
        return PlatformUtil.contains(new String[]{ "AUTO", "OAUTH" }, authscheme, true) && 
            PlatformUtil.equalsIgnoreCase(oauthVersion, "2.0"); 
    }

    /**
     * Retrieves a server information from the specified table.
     * @param table a table.
     * @return server information if the specified table suports the server information. Otherwise, null.
     */
    public static ServerInfo getServerInfo(Context connection, Table table) throws JiraException {
        return (table == null) ? null : fetchServerInfo(connection, table.getName());
    }

    /** 
     * Retrieves a server information from the specified dynamic table name.
     * @param type a dynamic table name.
     * @return server information if the specified table suports the server information. Otherwise, null.
     */
    public static ServerInfo fetchServerInfo(final Context context, final String type) throws JiraException
    {
        final ServerInfo[] result = new ServerInfo[1];
        ServerCheck.run(context, new ServerCheck.Action() {
            @Override
            public void execute() throws Exception {
                final ServerInfo serverInfo = new ServerInfo(context);
                // Stays null when the server is Cloud or the type is not listed in
                // ServerTypes.NAMES. A major version of 0 or less throws.
                if (!serverInfo.hasError() && PlatformUtil.contains(ServerTypes.NAMES, type, true)) {
                    if (serverInfo.getMajor() > 0) {
                        result[0] = serverInfo;
                    } else {
                        throw ErrorFactory.create(0, "Failed to retrieve server information. Please check the connection settings " +
                            "and ensure that the server is reachable.", new Object[0]);
                    }
                }
            }
        });
        return result[0];
    }

    /**
     * Returns whether the specified table support the "assignableUsers" query or not.
     * @param tableName a table name.
     * @param isCloud a "true" value means the server is Jira Cloud.
     * @return "true" if assignable users are supported with the specified server information.
     * "false" otherwise, also when the check fails.
     */
    public static boolean isAssignableUsersSafe(String tableName, boolean isCloud, ServerInfo serverInfo) {
		// Any JiraException from the check turns into false.
		try
		{
		    return isAssignableUsers(tableName, isCloud, serverInfo);
		}
		catch (JiraException ignoreServerCheckException)
		{
            return false;
        }
    }

    /**
     * Returns whether the specified table support the "assignableUsers" query or not.
     * @param tableName a table name.
     * @param isCloud a "true" value means the server is Jira Cloud.
     * @return "true" if assignable users are supported with the specified server information.
     * "false" otherwise.
     */
    public static boolean isAssignableUsers(String tableName, boolean isCloud, ServerInfo serverInfo) throws JiraException {
        // Only the AssignableUsers table qualifies. Cloud always supports it; on-premise needs
        // server information.
        if (!PlatformUtil.equalsIgnoreCase(tableName, "AssignableUsers")) {
            return false;
        } else if (isCloud) {
            // Supports "AssignableUsers" by default for the Cloud.
            return true;
        }
        if (serverInfo == null) {
            return false;
        }

        // For on-premise servers, supported below version 8.20.
        final int major = serverInfo.getMajor();
        final int minor = serverInfo.getMinor();
        // For example, 7.4 and 8.19 give true, while 8.20 and 9.0 give false.
        return (major < 8 || (major == 8 && minor < 20));
    }

    public static String getSearchPath(boolean isCloud) {
        // Cloud uses "search/jql"; other servers use "search".
        return isCloud ? "search/jql" : "search";
    }

    /**
     * Returns whether the connection's server is Jira Cloud (see checkServerInfo).
     */
    public static boolean isCloud(final Context context) throws JiraException {
        return checkServerInfo(context);
    }

    /**
     * Selects the API type for a statement context held under one of its other names (see
     * getApiType(Parameters)).
     */
    public static ApiType getApiType(ParameterContext state) throws JiraException {
        return getApiTypeFor((Parameters)state, null);
    }

    /**
     * Selects the API type of the connection's requests from the <i>APIVersion</i> property
     * setting, as getApiType does; the table's own API (Agile, Service Desk) is chosen by its
     * other:apiendpoint attribute when its requests are built.
     */
    public static ApiType resolveApiVersion(final Context context, String tableName) throws JiraException {
        ApiType apiType = parseApiType(context.get("APIVersion"));
        if (!isServerInfoAvailable(context) && (apiType != ApiType.AGILE &&
            apiType != ApiType.SOFTWARE && apiType != ApiType.SERVICE_DESK)) {
            apiType = ApiType.REST_V2;
        }
        return apiType;
    }

    /**
     * Returns whether the connection's server supports the "assignableUsers" query (see
     * isAssignableUsers for the AssignableUsers table); "false" also when the check fails.
     */
    public static boolean isAssignableUsersSafe(final Context context) {
        try
        {
            return isAssignableUsers("AssignableUsers", isCloud(context), fetchServerInfo(context, "AssignableUsers"));
        }
        catch (JiraException ignoreServerCheckException)
        {
            return false;
        }
    }

    /**
     * Retrieves the server information for a table name (see fetchServerInfo).
     */
    public static ServerInfo getServerInfo(Context connection, String tableName) throws JiraException {
        return fetchServerInfo(connection, tableName);
    }

}

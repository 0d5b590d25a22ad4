/*
 * Supplies a fixed table of connection settings as one flat string array, 19 strings per setting,
 * through the single getConnectionProperties method of the PropertyMetadataProvider interface. The
 * table is built the first time the method runs on an instance and kept in a private field, so
 * later calls return that same array instead of building a new one. A shared instance is created
 * when the class loads, and its table stays unbuilt until someone calls the method on it. The
 * settings fall into two blocks: the first has non-empty descriptions and "true" in the ninth
 * slot, and the second has empty descriptions and "false" there.
 */
package SolviVan;

/**
 * Package-private class whose only instance state is the cached array, so each instance builds and
 * keeps its own copy of the same table. Callers find a setting by position rather than by key:
 * setting k starts at index k * 19. For example, APIToken is the second setting, so it starts at
 * index 19 and its description sits at 19 + 5 = 24. Adding, removing or reordering settings moves
 * every later index, so any reader that keeps positions must stay in step with this array.
 */
class ConnectionProperties implements PropertyMetadataProvider {

  /**
   * Created eagerly when the class is initialised, but its table is still null at that point and
   * is filled on the first getConnectionProperties call. The field is public and non-final, so
   * other code can replace the shared instance. If it does, any caller holding the old reference
   * keeps that object and the table cached on it.
   */
  public static ConnectionProperties defaultInstance = new ConnectionProperties();

  /**
   * Null means the table has not been built on this instance yet; any non-null value is the
   * finished table. No code here writes it except the single assignment inside
   * getConnectionProperties, so once set it keeps pointing to the same array object. Callers
   * receive this reference directly rather than a copy. That means a change made through the
   * returned array is seen by every later caller of the same instance.
   */
  private String[] properties;

  /**
   * Lazily builds and returns the metadata table, with no parameters and no checked exceptions.
   * Beyond the six slots named inside, the seventh slot holds "true" or "false", and the eighth
   * holds a group label such as Authentication, OAuth, Caching or Proxy, or is empty. The tenth is
   * empty, "SENSITIVE" or "PASSWORD", the eleventh and twelfth are numeric strings or empty, and
   * the sixteenth repeats the name. Across the shown entries, every Caching entry carries "40" in
   * the twelfth slot and every Firewall entry carries "25".
   */
  @Override
  public String[] getConnectionProperties() {
    // On the first call the field is null and control falls through to build the array; on every
    // later call this branch returns at once. The array is stored in the field before it is
    // returned, so a second call finds it already set. As a result, two calls on the same
    // instance, such as two calls on defaultInstance, get the identical array object.
    if (properties != null) {
      // Returns the cached reference as is. Defaults are plain strings whatever the declared type:
      // CacheTolerance is "int" with default "600". Boolean defaults differ in case ("False",
      // "false", "True", "true"), so a reader that turns them into booleans has to ignore case.
      // Some typed settings have an empty default, such as FetchSize ("int") and
      // ConvertDatetimeToGMT ("boolean"), so a parser must accept "" without failing. Allowed
      // values are a comma list, for example "Basic,Bearer" for APITokenType, and an empty list
      // places no restriction.
      return properties;
    }
    // Each property takes 19 consecutive entries, starting with its name, display name,
    // type, default value, allowed values and description.
    properties = new String[] {
        "AcceptLanguage", "Accept Language", "String", "", "",
        "Set this property to send the Accept-Language request header in HTTP requests, which is used by servers to determine the preferred language for content delivery.",
        "false", "", "true", "", "", "99", "", "", "", "AcceptLanguage", "", "", "",

        "APIToken", "API Token", "String", "", "",
        "The API Token used to authenticate the current user. This token is required for API access and is unique to the user.",
        "true", "Authentication", "true", "SENSITIVE", "7", "1", "AuthScheme=APIToken", "", "", "APIToken", "RequiredBasic", "", "true",

        "APITokenType", "API Token Type", "String", "Basic", "Basic,Bearer",
        "Specifies the format of the APIToken authentication. Supports Basic (default) and Bearer.",
        "false", "Authentication", "true", "", "8", "1", "AuthScheme=APIToken", "", "", "APITokenType", "RequiredBasic", "", "",

        "APIVersion", "API Version", "String", "REST_V2", "REST_V2,REST_V3",
        "Specifies which version of the Jira REST API the driver uses when communicating with your Jira instance.",
        "false", "Connection", "true", "", "1", "2", "", "", "", "APIVersion", "UnrequiredBasic", "", "",

        "AuthKey", "Auth Key", "String", "", "",
        "The authentication secret used to request and obtain the OAuth Access Token.",
        "false", "OAuth", "true", "SENSITIVE", "33", "10", "OAuthVersion=1.0", "", "OAUTHFIELD CISAUTHCAT", "AuthKey", "", "", "",

        "AuthScheme", "Auth Scheme", "String", "OAuth", "Anonymous,OAuth,PAT,APIToken,Basic,Crowd,Okta,LDAP",
        "Specifies the authentication scheme used to connect to the Jira instance.",
        "false", "Authentication", "true", "", "1", "1", "", "", "", "AuthScheme", "RequiredBasic", "", "",

        "AuthToken", "Auth Token", "String", "", "",
        "The authentication token used to request and obtain the OAuth Access Token.",
        "false", "OAuth", "true", "SENSITIVE", "32", "10", "OAuthVersion=1.0", "", "OAUTHFIELD", "AuthToken", "", "", "",

        "AutoCache", "Auto Cache", "boolean", "False", "",
        "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.",
        "false", "Caching", "true", "", "1", "40", "", "", "", "AutoCache", "", "", "",

        "BrowsableSchemas", "Browsable Schemas", "String", "", "",
        "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .",
        "false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",

        "CacheConnection", "Cache Connection", "String", "", "",
        "Specifies the connection string for the specified cache database.",
        "false", "Caching", "true", "", "5", "40", "", "", "", "CacheConnection", "", "", "",

        "CacheDriver", "Cache Driver", "String", "", "",
        "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.",
        "false", "Caching", "true", "", "3", "40", "", "", "", "CacheDriver", "", "", "",

        "CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleVendor\\JIRA Data Provider", "",
        "Specifies the path to the cache when caching to a file.",
        "false", "Caching", "true", "", "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",

        "CacheMetadata", "Cache Metadata", "boolean", "False", "",
        "Determines whether the provider caches table metadata to a file-based cache database.",
        "false", "Caching", "true", "", "20", "40", "", "", "", "CacheMetadata", "", "", "",

        "CacheProvider", "Cache Provider", "String", "", "",
        "The namespace of an ADO.NET provider. The specified provider is used as the target database for all caching operations.",
        "false", "Caching", "true", "", "2", "40", "", "", "", "CacheProvider", "", "", "",

        "CacheTolerance", "Cache Tolerance", "int", "600", "",
        "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.",
        "false", "Caching", "true", "", "15", "40", "", "", "", "CacheTolerance", "", "", "",

        "CallbackURL", "Callback URL", "String", "", "",
        "Identifies the URL users return to after authenticating to Jira via OAuth (Custom OAuth applications only).",
        "false", "OAuth", "true", "", "15", "10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "CATORDINAL=1", "CallbackURL", "", "", "",

        "CertificateStore", "Certificate Store", "String", "", "",
        "Specifies the certificate store used for Jira authentication. The certificate store contains the client certificate that is used to authenticate the client application with the service.",
        "false", "OAuth", "true", "", "42", "10", "OAuthVersion=1.0", "", "FILESELECTOR", "CertificateStore", "", "", "",

        "CertificateStorePassword", "Certificate Store Password", "String", "", "",
        "Specifies the password used to open the certificate store for authentication with Jira, if the certificate store is password-protected.",
        "false", "OAuth", "true", "PASSWORD", "44", "10", "OAuthVersion=1.0", "", "", "CertificateStorePassword", "", "", "",

        "CertificateStoreType", "Certificate Store Type", "String", "USER",
        "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB",
        "Specifies the type of certificate store used for Jira private application authentication.",
        "false", "OAuth", "true", "", "41", "10", "OAuthVersion=1.0", "", "", "CertificateStoreType", "", "", "",

        "CertificateSubject", "Certificate Subject", "String", "", "",
        "Specifies the subject of the client certificate used for Jira private application authentication. The certificate subject is a Distinguished Name (DN) that identifies the certificate and is used during the SSL client authentication process. It helps locate the correct certificate in the store by matching the provided subject information.",
        "false", "OAuth", "true", "", "43", "10", "OAuthVersion=1.0", "", "", "CertificateSubject", "", "", "",

        "CloudId", "Cloud Id", "String", "", "",
        "The Cloud Id associated with the Atlassian site that has been authorized during the OAuth 2.0 authentication process. This unique identifier is assigned to the Atlassian site and is used for distinguishing different cloud instances when interacting with APIs or services within the Atlassian ecosystem.",
        "false", "OAuth", "true", "", "17", "10", "OAuthVersion=2.0", "true", "", "CloudId", "", "", "",

        "ContinueOnParsingException", "Continue On Parsing Exception", "boolean", "false", "",
        "Indicates the provider skips records or pages that cannot be parsed due to malformed JSON, and continues processing the remaining data.",
        "false", "", "true", "", "", "99", "", "", "", "ContinueOnParsingException", "", "", "",

        "ExcludeCustomColumns", "Exclude Custom Columns", "String", "", "",
        "A comma-separated list of custom field names to exclude from the column listing of the Issues table.",
        "false", "", "true", "", "", "99", "", "", "", "ExcludeCustomColumns", "", "", "",

        "FirewallAutoDetect", "Firewall Auto Detect", "boolean", "False", "",
        "TBD.",
        "false", "Firewall", "true", "", "1", "25", "", "", "", "FirewallAutoDetect", "", "", "",

        "FirewallPassword", "Firewall Password", "String", "", "",
        "Specifies the password of the user account authenticating to a proxy-based firewall.",
        "false", "Firewall", "true", "PASSWORD", "6", "25", "", "", "", "FirewallPassword", "", "", "",

        "FirewallPort", "Firewall Port", "int", "0", "",
        "Specifies the TCP port to be used for a proxy-based firewall.",
        "false", "Firewall", "true", "", "4", "25", "", "", "", "FirewallPort", "", "", "",

        "FirewallServer", "Firewall Server", "String", "", "",
        "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.",
        "false", "Firewall", "true", "", "3", "25", "", "", "", "FirewallServer", "", "", "",

        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
        "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.",
        "false", "Firewall", "true", "", "2", "25", "", "", "", "FirewallType", "", "", "",

        "FirewallUser", "Firewall User", "String", "", "",
        "Identifies the user ID of the account authenticating to a proxy-based firewall.",
        "false", "Firewall", "true", "", "5", "25", "", "", "", "FirewallUser", "", "", "",

        "IncludeCustomFields", "Include Custom Fields", "boolean", "false", "",
        "Indicates whether custom fields should be included in the column listing of the Issues table. When enabled, this option ensures that any custom fields added to the system are displayed as part of the issue metadata, providing a more comprehensive view of the issues.",
        "false", "", "true", "", "", "", "", "", "", "IncludeCustomFields", "UnrequiredBasic", "", "",

        "IncludeMetadataDescription", "Include Metadata Description", "String", "NONE", "NONE,Columns",
        "Specifies whether custom field descriptions should be retrieved. Set this property to 'Columns' to retrieve descriptions for custom fields.",
        "false", "", "true", "", "", "99", "", "", "", "IncludeMetadataDescription", "", "", "",

        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,REFRESH,GETANDREFRESH",
        "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.",
        "false", "OAuth", "true", "", "1", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",
        "CATORDINAL=1 CISAUTHCAT", "InitiateOAuth", "", "", "",

        "KeyColumnOperators", "Key Column Operators", "String", "Server-Side", "Server-Side,Client-Side",
        "Specifies how to handle logical and comparison operators applied to Id and Key columns when constructing JQL filters. This property helps manage cases where invalid Id or Key values in JQL filters might otherwise lead to errors or unexpected results, particularly on Jira Cloud.",
        "false", "", "true", "", "", "", "", "", "", "KeyColumnOperators", "", "", "",

        "Location", "Location", "String", "%APPDATA%\\ExampleVendor\\JIRA Data Provider\\Schema", "",
        "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.",
        "false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",

        "Logfile", "Logfile", "String", "", "",
        "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.",
        "false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "",

        "LogModules", "Log Modules", "String", "", "",
        "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.",
        "false", "Logging", "true", "", "6", "30", "", "", "", "LogModules", "", "", "",

        "MaxLogFileCount", "Max Log File Count", "int", "-1", "",
        "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.",
        "false", "Logging", "true", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "",

        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "",
        "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.",
        "false", "Logging", "true", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",

        "MaxRows", "Max Rows", "int", "-1", "",
        "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.",
        "false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "",

        "MaxThreads", "Max Threads", "String", "2", "",
        "Specifies the number of concurrent requests that can be issued simultaneously. This property allows for the execution of multiple requests at the same time, which can improve overall performance by utilizing system resources more efficiently.",
        "false", "", "true", "", "", "99", "", "", "", "MaxThreads", "", "", "",

        "OAuthAccessToken", "OAuth Access Token", "String", "", "",
        "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.",
        "true", "OAuth", "true", "SENSITIVE", "5", "10", "InitiateOAuth=REFRESH,OFF", "true",
        "OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT", "OAuthAccessToken", "", "", "false",

        "OAuthAccessTokenSecret", "OAuth Access Token Secret", "String", "", "",
        "The OAuth access token secret for connecting using OAuth.",
        "true", "OAuth", "true", "SENSITIVE", "6", "10", "InitiateOAuth=REFRESH,OFF", "true",
        "OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT", "OAuthAccessTokenSecret", "", "", "false",

        "OAuthClientId", "OAuth Client Id", "String", "", "",
        "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.",
        "false", "OAuth", "true", "", "3", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword", "",
        "OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT", "OAuthClientId", "", "", "",

        "OAuthClientSecret", "OAuth Client Secret", "String", "", "",
        "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).",
        "false", "OAuth", "true", "SENSITIVE", "4", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal", "",
        "OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT", "OAuthClientSecret", "", "", "",

        "OAuthExpiresIn", "OAuth Expires In", "String", "", "",
        "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.",
        "false", "OAuth", "true", "", "37", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true",
        "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthExpiresIn", "", "", "false",

        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "",
        "Specifies the OAuth refresh token used to request a new access token after the original has expired.",
        "false", "OAuth", "true", "SENSITIVE", "36", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true",
        "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthRefreshToken", "", "", "false",

        "OAuthSettingsLocation", "OAuth Settings Location", "String",
        "%APPDATA%\\ExampleVendor\\JIRA Data Provider\\OAuthSettings.txt", "",
        "Specifies the location of the settings file where OAuth values are saved.",
        "false", "OAuth", "true", "", "10", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",
        "CATORDINAL=1 CISAUTHCAT FILESELECTOR", "OAuthSettingsLocation", "", "", "",

        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "",
        "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.",
        "false", "OAuth", "true", "", "40", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "true",
        "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthTokenTimestamp", "", "", "",

        "OAuthVerifier", "OAuth Verifier", "String", "", "",
        "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.",
        "false", "OAuth", "true", "SENSITIVE", "30", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",
        "CATORDINAL=1 CISAUTHCAT", "OAuthVerifier", "", "", "false",

        "OAuthVersion", "OAuth Version", "String", "2.0", "1.0,2.0",
        "Identifies the version of OAuth being used.",
        "false", "OAuth", "true", "", "2", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal", "",
        "CATORDINAL=1 CISAUTHCAT", "OAuthVersion", "", "", "",

        "Offline", "Offline", "boolean", "False", "",
        "Gets the data from the specified cache database instead of live Jira data.",
        "false", "Caching", "true", "", "16", "40", "", "", "", "Offline", "", "", "",

        "Other", "Other", "String", "", "",
        "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.",
        "false", "", "true", "", "", "99", "", "", "", "Other", "", "", "",

        "Pagesize", "Pagesize", "int", "5000", "",
        "Specifies the maximum number of records per page the provider returns when requesting data from Jira.",
        "false", "", "true", "", "", "", "", "", "", "Pagesize", "", "", "",

        "Password", "Password", "String", "", "",
        "Specifies the authenticating user's password.",
        "true", "Authentication", "true", "PASSWORD", "6", "1", "AuthScheme=Basic,LDAP,Okta,CROWD", "", "", "Password", "RequiredBasic", "", "true",

        "PAT", "PAT", "String", "", "",
        "The Personal Access Token (PAT) used to authenticate the current user. The PAT is an alternative to using passwords and is used for accessing resources within the Atlassian ecosystem, such as Jira or Confluence. This token provides a secure, token-based authentication method for API calls, eliminating the need to expose the user's password directly.",
        "true", "Authentication", "true", "SENSITIVE", "9", "1", "AuthScheme=PAT", "", "", "PAT", "RequiredBasic", "", "true",

        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM",
        "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.",
        "false", "Proxy", "true", "", "4", "26", "", "", "", "ProxyAuthScheme", "", "", "",

        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "",
        "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.",
        "false", "Proxy", "true", "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "",

        "ProxyExceptions", "Proxy Exceptions", "String", "", "",
        "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.",
        "false", "Proxy", "true", "", "10", "26", "", "", "", "ProxyExceptions", "", "", "",

        "ProxyPassword", "Proxy Password", "String", "", "",
        "Specifies the password of the user specified in the ProxyUser connection property.",
        "false", "Proxy", "true", "PASSWORD", "6", "26", "", "", "", "ProxyPassword", "", "", "",

        "ProxyPort", "Proxy Port", "int", "80", "",
        "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.",
        "false", "Proxy", "true", "", "3", "26", "", "", "", "ProxyPort", "", "", "",

        "ProxyServer", "Proxy Server", "String", "", "",
        "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.",
        "false", "Proxy", "true", "", "2", "26", "", "", "", "ProxyServer", "", "", "",

        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
        "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.",
        "false", "Proxy", "true", "", "7", "26", "", "", "", "ProxySSLType", "", "", "",

        "ProxyUser", "Proxy User", "String", "", "",
        "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.",
        "false", "Proxy", "true", "", "5", "26", "", "", "", "ProxyUser", "", "", "",

        "PseudoColumns", "Pseudo Columns", "String", "", "",
        "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.",
        "false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "",

        "RateLimitTimeout", "Rate Limit Timeout", "int", "120", "",
        "Specifies the maximum amount of time, in seconds, the provider waits and retries requests after a Jira API Rate Limit has been reached before failing the operation.",
        "false", "", "true", "", "", "99", "", "", "", "RateLimitTimeout", "", "", "",

        "Readonly", "Readonly", "boolean", "false", "",
        "Toggles read-only access to Jira from the provider.",
        "false", "", "true", "", "", "99", "", "", "", "Readonly", "", "", "",

        "ReturnHTMLValues", "Return HTML Values", "boolean", "false", "",
        "Indicates whether renderable fields should return their rendered (HTML-formatted) values instead of the raw field values.",
        "false", "", "true", "", "", "99", "", "", "", "ReturnHTMLValues", "", "", "",

        "ReturnIssuesDetails", "Return Issues Details", "boolean", "false", "",
        "Indicates whether the Comments and Attachments aggregate columns are exposed directly on the Issues table.",
        "false", "", "true", "", "", "99", "", "", "", "ReturnIssuesDetails", "", "", "",

        "RTK", "RTK", "String", "", "",
        "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.",
        "false", "", "true", "", "", "99", "", "", "", "RTK", "", "", "",

        "Scope", "Scope", "String", "", "",
        "Specifies the OAuth scopes that the application requests from Jira. Scopes define the level of access granted to the OAuth application.",
        "false", "OAuth", "true", "", "7", "10", "", "", "", "Scope", "", "", "",

        "SSLClientCert", "SSL Client Cert", "String", "", "",
        "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.",
        "false", "SSL", "true", "SENSITIVE", "1", "20", "", "", "MULTILINE", "SSLClientCert", "", "", "false",

        "SSLClientCertPassword", "SSL Client Cert Password", "String", "", "",
        "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.",
        "false", "SSL", "true", "PASSWORD", "3", "20", "", "", "", "SSLClientCertPassword", "", "", "false",

        "SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "",
        "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.",
        "false", "SSL", "true", "", "4", "20", "", "", "", "SSLClientCertSubject", "", "", "",

        "SSLClientCertType", "SSL Client Cert Type", "String", "USER",
        "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB",
        "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.",
        "false", "SSL", "true", "", "2", "20", "", "", "", "SSLClientCertType", "", "", "",

        "SSLServerCert", "SSL Server Cert", "String", "", "",
        "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.",
        "false", "SSL", "true", "SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "",

        "SSOAppName", "SSO App Name", "String", "", "",
        "App Name used with SSO for IdPs that require it.",
        "false", "SSO", "true", "", "19", "5", "AuthScheme=Crowd", "", "", "SSOAppName", "RequiredBasic", "", "",

        "SSOAppPassword", "SSO App Password", "String", "", "",
        "App Password used with SSO for IdPs that require it.",
        "false", "SSO", "true", "SENSITIVE", "20", "5", "AuthScheme=Crowd", "", "", "SSOAppPassword", "RequiredBasic", "", "",

        "SSOExchangeURL", "SSO Exchange URL", "String", "", "",
        "The URL used for consuming the SAML response and exchanging it for service specific credentials.",
        "false", "SSO", "true", "", "11", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate,CROWD", "",
        "CISAUTHCAT", "SSOExchangeURL", "RequiredBasic",
        "https://<authority of Jira instance>/plugins/servlet/samlsso", "",

        "SSOLoginURL", "SSO Login URL", "String", "", "",
        "The identity provider's login URL.",
        "false", "SSO", "true", "", "8", "5", "AuthScheme=Okta,Crowd", "", "CISAUTHCAT", "SSOLoginURL", "RequiredBasic", "", "",

        "SSOProperties", "SSO Properties", "String", "", "",
        "Additional properties required to connect to the identity provider, formatted as a semicolon-separated list.",
        "false", "SSO", "true", "", "10", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate,AzureAD,CyberArk", "",
        "CISAUTHCAT", "SSOProperties", "RequiredBasic",
        "e.g. APIToken=my_token;MFAType=OktaVerify;MFAPassCode=my_mfa_passcode;", "false",

        "Tables", "Tables", "String", "", "",
        "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .",
        "false", "Schema", "true", "", "3", "35", "", "", "", "Tables", "", "", "",

        "Timeout", "Timeout", "int", "60", "",
        "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.",
        "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "",

        "Timezone", "Timezone", "String", "", "",
        "Specifies the timezone of the Jira instance.",
        "false", "", "true", "", "", "99", "AuthScheme=Anonymous", "", "", "Timezone", "", "", "",

        "URL", "URL", "String", "", "",
        "Specifies the URL to your Jira endpoint. It is typically the URL of your Atlassian instance, such as https://yoursitename.atlassian.net.",
        "true", "Authentication", "true", "", "2", "1", "", "", "", "URL", "RequiredBasic",
        "https://yoursitename.atlassian.net", "",

        "UseDefaultOrderBy", "Use Default Order By", "boolean", "true", "",
        "Indicates whether the Issues (and related child tables) are automatically sorted by their primary keys if no other ordering is specified in the query. This helps ensure consistent sorting of results and prevents duplicate records from appearing in the output.",
        "false", "", "true", "", "", "99", "", "", "", "UseDefaultOrderBy", "", "", "",

        "UseDisplayNames", "Use Display Names", "boolean", "true", "",
        "Indicates whether the display names for custom fields should be used instead of their corresponding API names. When enabled, this option causes Jira to use user-friendly display names for custom fields in the UI or API responses, making it easier for users to interpret the data.",
        "false", "", "true", "", "", "99", "", "", "", "UseDisplayNames", "", "", "",

        "User", "User", "String", "", "",
        "Specifies the authenticating user's user ID.",
        "true", "Authentication", "true", "", "5", "1", "AuthScheme=Basic,APIToken,LDAP,Okta,CROWD", "", "", "User", "RequiredBasic", "", "true",

        "UserDefinedViews", "User Defined Views", "String", "", "",
        "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.",
        "false", "", "true", "", "", "", "", "", "", "UserDefinedViews", "", "", "",

        "UseSimpleNames", "Use Simple Names", "boolean", "False", "",
        "Specifies whether or not simple names should be used for tables and columns.",
        "false", "", "true", "", "", "", "", "", "", "UseSimpleNames", "", "", "",

        "Verbosity", "Verbosity", "String", "1", "",
        "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.",
        "false", "Logging", "true", "", "5", "30", "", "", "", "Verbosity", "", "", "",

        "Views", "Views", "String", "", "",
        "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .",
        "false", "Schema", "true", "", "4", "35", "", "", "", "Views", "", "", "",

        "AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",

        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",

        "AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",

        "BooleanAsBit", "Boolean As Bit", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "",

        "BooleanColumnSize", "Boolean Column Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "",

        "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "",
        "",
        "false", "Caching", "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",

        "CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",

        "CacheOptions", "Cache Options", "String", "", "",
        "",
        "false", "Caching", "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "",

        "CacheSchema", "Cache Schema", "String", "", "",
        "",
        "false", "Caching", "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "",

        "CacheStatusConnection", "Cache Status Connection", "String", "", "",
        "",
        "false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",

        "CacheStatusProvider", "Cache Status Provider", "String", "", "",
        "",
        "false", "Caching", "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",

        "CacheTransactionSize", "Cache Transaction Size", "String", "", "",
        "",
        "false", "Caching", "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",

        "Charset", "Charset", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",

        "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "",

        "Class", "Class", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Class", "", "", "",

        "ClientCulture", "Client Culture", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "",

        "ConnectTimeout", "Connect Timeout", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "",

        "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",

        "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",

        "Culture", "Culture", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",

        "CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",

        "CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",

        "CustomizedLog", "Customized Log", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "",

        "Database", "Database", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Database", "", "", "",

        "DateStringFormat", "Date String Format", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "",

        "DateTimeStringFormat", "Date Time String Format", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",

        "DbTable", "Db Table", "String", "", "",
        "",
        "false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "", "", "",

        "DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp",
        "",
        "false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "",

        "DefaultBinarySize", "Default Binary Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "",

        "DefaultColumnSize", "Default Column Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "",

        "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",

        "DefaultDecimalScale", "Default Decimal Scale", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",

        "DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",

        "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",

        "DisableTelemetry", "Disable Telemetry", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "",

        "Driver", "Driver", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",

        "DriverConfigOnly", "Driver Config Only", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "",

        "EmptyDateValue", "Empty Date Value", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "",

        "EnabledScriptTypes", "Enabled Script Types", "String", "", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "",

        "EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",

        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",

        "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",

        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",

        "EncAlgo", "Enc Algo", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",

        "EncIV", "Enc IV", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",

        "EncKey", "Enc Key", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",

        "EncKeyLen", "Enc Key Len", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",

        "ErrorContextChunkCount", "Error Context Chunk Count", "int", "0", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "ErrorContextChunkCount", "", "", "",

        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",

        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",

        "FetchSize", "Fetch Size", "int", "", "",
        "",
        "false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "", "", "",

        "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",

        "HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",

        "HideProperties", "Hide Properties", "String", "", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "",

        "HTTPVersion", "HTTP Version", "String", "1.1", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "HTTPVersion", "", "", "",

        "IdentifierQuoteString", "Identifier Quote String", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",

        "IgnorePermissionsErrors", "Ignore Permissions Errors", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "IgnorePermissionsErrors", "", "", "",

        "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "IgnoreTypeErrors", "", "", "",

        "IgnoreTypes", "Ignore Types", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "",

        "IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "",

        "IncludeSynonyms", "Include Synonyms", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "",

        "InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",

        "Jar", "Jar", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",

        "JavaTrustStorePassword", "Java Trust Store Password", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",

        "JavaTrustStorePath", "Java Trust Store Path", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "",

        "JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",

        "JavaTrustStoreType", "Java Trust Store Type", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "",

        "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",

        "JdbcURL", "Jdbc URL", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",

        "LogPrefix", "Log Prefix", "String", "", "",
        "",
        "false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "",

        "MaxBinarySize", "Max Binary Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "",

        "MaxKeyColumnSize", "Max Key Column Size", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "",

        "MaxPrecision", "Max Precision", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "",

        "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",

        "MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User",
        "",
        "false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "",

        "MinimumDateTime", "Minimum Date Time", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "",

        "NotifyUsers", "Notify Users", "boolean", "true", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "NotifyUsers", "", "", "",

        "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "",
        "",
        "false", "OAuth", "false", "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",

        "OAuthGrantType", "OAuth Grant Type", "String", "CODE", "CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1",
        "",
        "false", "OAuth", "false", "", "20", "10",
        "AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert", "",
        "CATORDINAL=1 CISAUTHCAT", "OAuthGrantType", "", "", "",

        "OAuthRefreshContext", "OAuth Refresh Context", "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "", "true", "", "OAuthRefreshContext", "", "", "",

        "OdaDriverClass", "Oda Driver Class", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "",

        "OdaJndiName", "Oda Jndi Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "",

        "OdaPassword", "Oda Password", "String", "", "",
        "",
        "false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPassword", "", "", "",

        "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",

        "OdaURL", "Oda URL", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",

        "OdaUser", "Oda User", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",

        "OEMKey", "OEM Key", "String", "", "",
        "",
        "false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "", "",

        "PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None",
        "",
        "false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "",

        "PLI", "PLI", "String", "", "",
        "",
        "false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "",

        "PreferredDateFormats", "Preferred Date Formats", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",

        "PreferredTimeFormats", "Preferred Time Formats", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",

        "PreloadDataLocation", "Preload Data Location", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",

        "Projects", "Projects", "String", "", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "Projects", "", "", "",

        "Prompt", "Prompt", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",

        "ProviderPermissions", "Provider Permissions", "String", "All", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "",

        "PWD", "PWD", "String", "", "",
        "",
        "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",

        "Query", "Query", "String", "", "",
        "",
        "false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "",

        "QueryCache", "Query Cache", "String", "", "",
        "",
        "false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache", "", "", "",

        "QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive",
        "",
        "false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "",

        "RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "",

        "RemarksReporting", "Remarks Reporting", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "",

        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",

        "ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "",

        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "",
        "",
        "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",

        "ReplicateInterval", "Replicate Interval", "String", "", "",
        "",
        "false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",

        "ReplicateStartDate", "Replicate Start Date", "String", "", "",
        "",
        "false", "Caching", "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",

        "ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",

        "ReturnCatalog", "Return Catalog", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "",

        "ReturnSchema", "Return Schema", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "",

        "ReturnViewsAsTables", "Return Views As Tables", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",

        "RowSetBuffer", "Row Set Buffer", "String", "Memory", "Memory,Disk",
        "",
        "false", "", "false", "", "", "", "", "", "", "RowSetBuffer", "", "", "",

        "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",

        "SelectMethod", "Select Method", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "",

        "Serialization.Format", "Serialization.Format", "String", "", "",
        "",
        "false", "Spark", "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "",

        "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",

        "SQLDBMSName", "SQLDBMS Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "",

        "SSLCert", "SSL Cert", "String", "", "",
        "",
        "false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert", "", "", "",

        "SSOPassword", "SSO Password", "String", "", "",
        "",
        "false", "SSO", "false", "PASSWORD", "100", "5", "", "", "", "SSOPassword", "", "", "",

        "SSOProvider", "SSO Provider", "String", "Okta", "Okta,OneLogin,ADFS",
        "",
        "false", "SSO", "false", "", "101", "5", "", "", "", "SSOProvider", "", "", "",

        "SSOUser", "SSO User", "String", "", "",
        "",
        "false", "SSO", "false", "", "99", "5", "", "", "", "SSOUser", "", "", "",

        "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",

        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",

        "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",

        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",

        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",

        "TestPooledConnection", "Test Pooled Connection", "boolean", "False", "",
        "",
        "false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",

        "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",

        "TimeStringFormat", "Time String Format", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "",

        "TokenStoreContext", "Token Store Context", "String", "", "",
        "",
        "false", "OAuth", "false", "", "", "", "", "", "", "TokenStoreContext", "", "", "",

        "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "",

        "UID", "UID", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UID", "", "", "",

        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",

        "UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",

        "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",

        "UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",

        "UserAgent", "User Agent", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UserAgent", "", "", "",

        "UserId", "User Id", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UserId", "", "", "",

        "Username", "Username", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "Username", "", "", "",

        "UserViewsSchemaName", "User Views Schema Name", "String", "", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "", "", "",

        "UseSSO", "Use SSO", "boolean", "false", "",
        "",
        "false", "SSO", "false", "", "102", "5", "", "", "", "UseSSO", "", "", "",

        "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "",
        "",
        "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",

        "WebServerTimeout", "Web Server Timeout", "int", "120", "",
        "",
        "false", "OAuth", "false", "", "", "", "", "", "", "WebServerTimeout", "", "", ""
    };
    // Reached only on the first call, after the literal has been assigned, so the value returned
    // here is the same object later calls get from the early return. Its length is the number of
    // settings times 19. A setting written with 18 or 20 strings would shift every later setting
    // out of alignment, and nothing here checks for that. The thirteenth slot holds conditions
    // naming other settings in this table, for example "OAuthVersion=1.0" on AuthKey, where
    // OAuthVersion allows "1.0,2.0". The fifteenth slot holds space-separated tokens, and in
    // "OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT" two spaces in a row give an empty
    // token when splitting on single spaces.
    return properties;
  }
}

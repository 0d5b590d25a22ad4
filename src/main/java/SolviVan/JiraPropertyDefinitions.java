package SolviVan;

// Connection property metadata, stored flat with 19 strings per property.
class JiraPropertyDefinitions implements PropertyMetadataProvider {
	/**
	 * A shared instance created when the class is initialised. Its cache fills on first use, so
	 * loading the class does not build the array.
	 */
	public static JiraPropertyDefinitions instance = new JiraPropertyDefinitions();
	/**
	 * Stays null until the first getPropertyMetadata call and is never cleared afterwards.
	 */
	private String[] propertyCache;
	
	/**
	 * Builds the flat metadata array on the first call and returns the same instance on every
	 * later call. The result is never null, and its length is always a multiple of 19.
	 */
	@Override
	public String[] getPropertyMetadata() {
		// The array is built at most once per instance, as long as calls do not overlap. Two
		// threads that enter before the field is assigned may each build an array. Their contents
		// are identical because the literal is fixed, and the field keeps whichever assignment
		// lands last.
		if(propertyCache != null)
			return propertyCache;
		
		// Each property takes exactly 19 consecutive strings, so record k starts at index 19 * k.
		// Nothing checks this, so a record with 18 or 20 entries shifts every record after it and
		// makes later fields be read under the wrong names. The array holds 237 records, which is
		// 4,503 strings. For example, APIToken is record 1, so its name is at index 19 and its
		// description at index 24. WebServerTimeout is the last record, record 236, and starts at
		// index 4484.
		propertyCache = new String[] {
			"AcceptLanguage", // Name of the property
			"Accept Language",
			"String", // Type
			"", // Default Value
			"", // Values
			"Set this property to send the Accept-Language request header in HTTP requests, which is used by servers to determine the preferred language for content delivery.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"AcceptLanguage",
			"",
			"",
			"",
			"APIToken", // Name of the property
			"API Token",
			"String", // Type
			"", // Default Value
			"", // Values
			"The API Token used to authenticate the current user. This token is required for API access and is unique to the user.", // Description
			"true",
			"Authentication", // Category
			"true",
			"SENSITIVE",
			"7",
			"1",
			"AuthScheme=APIToken",
			"",
			"",
			"APIToken",
			"RequiredBasic",
			"",
			"true",
			"APITokenType", // Name of the property
			"API Token Type",
			"String", // Type
			"Basic", // Default Value
			"Basic,Bearer", // Values
			"Specifies the format of the APIToken authentication. Supports Basic (default) and Bearer.", // Description
			"false",
			"Authentication", // Category
			"true",
			"",
			"8",
			"1",
			"AuthScheme=APIToken",
			"",
			"",
			"APITokenType",
			"RequiredBasic",
			"",
			"",
			"APIVersion", // Name of the property
			"API Version",
			"String", // Type
			"REST_V2", // Default Value
			"REST_V2,REST_V3", // Values
			"Specifies which version of the Jira REST API the driver uses when communicating with your Jira instance.", // Description
			"false",
			"Connection", // Category
			"true",
			"",
			"1",
			"2",
			"",
			"",
			"",
			"APIVersion",
			"UnrequiredBasic",
			"",
			"",
			"AuthKey", // Name of the property
			"Auth Key",
			"String", // Type
			"", // Default Value
			"", // Values
			"The authentication secret used to request and obtain the OAuth Access Token.", // Description
			"false",
			"OAuth", // Category
			"true",
			"SENSITIVE",
			"33",
			"10",
			"OAuthVersion=1.0",
			"",
			"OAUTHFIELD CISAUTHCAT",
			"AuthKey",
			"",
			"",
			"",
			"AuthScheme", // Name of the property
			"Auth Scheme",
			"String", // Type
			"OAuth", // Default Value
			"Anonymous,OAuth,PAT,APIToken,Basic,Crowd,Okta,LDAP", // Values
			"Specifies the authentication scheme used to connect to the Jira instance.", // Description
			"true",
			"Authentication", // Category
			"true",
			"",
			"1",
			"1",
			"",
			"",
			"",
			"AuthScheme",
			"RequiredBasic",
			"",
			"",
			"AuthToken", // Name of the property
			"Auth Token",
			"String", // Type
			"", // Default Value
			"", // Values
			"The authentication token used to request and obtain the OAuth Access Token.", // Description
			"false",
			"OAuth", // Category
			"true",
			"SENSITIVE",
			"32",
			"10",
			"OAuthVersion=1.0",
			"",
			"OAUTHFIELD",
			"AuthToken",
			"",
			"",
			"",
			"BrowsableSchemas", // Name of the property
			"Browsable Schemas",
			"String", // Type
			"", // Default Value
			"", // Values
			"Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", // Description
			"false",
			"Schema", // Category
			"true",
			"",
			"2",
			"35",
			"",
			"",
			"",
			"BrowsableSchemas",
			"",
			"",
			"",
			"CertificateStore", // Name of the property
			"Certificate Store",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the certificate store used for Jira authentication. The certificate store contains the client certificate that is used to authenticate the client application with the service.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"42",
			"10",
			"OAuthVersion=1.0",
			"",
			"FILESELECTOR",
			"CertificateStore",
			"",
			"",
			"",
			"CertificateStorePassword", // Name of the property
			"Certificate Store Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the password used to open the certificate store for authentication with Jira, if the certificate store is password-protected.", // Description
			"false",
			"OAuth", // Category
			"true",
			"PASSWORD",
			"44",
			"10",
			"OAuthVersion=1.0",
			"",
			"",
			"CertificateStorePassword",
			"",
			"",
			"",
			"CertificateStoreType", // Name of the property
			"Certificate Store Type",
			"String", // Type
			"USER", // Default Value
			"USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB", // Values
			"Specifies the type of certificate store used for Jira private application authentication.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"41",
			"10",
			"OAuthVersion=1.0",
			"",
			"",
			"CertificateStoreType",
			"",
			"",
			"",
			"CertificateSubject", // Name of the property
			"Certificate Subject",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the subject of the client certificate used for Jira private application authentication. The certificate subject is a Distinguished Name (DN) that identifies the certificate and is used during the SSL client authentication process. It helps locate the correct certificate in the store by matching the provided subject information.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"43",
			"10",
			"OAuthVersion=1.0",
			"",
			"",
			"CertificateSubject",
			"",
			"",
			"",
			"ContinueOnParsingException", // Name of the property
			"Continue On Parsing Exception",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"Indicates the provider skips records or pages that cannot be parsed due to malformed JSON, and continues processing the remaining data.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"ContinueOnParsingException",
			"",
			"",
			"",
			"ExcludeCustomColumns", // Name of the property
			"Exclude Custom Columns",
			"String", // Type
			"", // Default Value
			"", // Values
			"A comma-separated list of custom field names to exclude from the column listing of the Issues table.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"ExcludeCustomColumns",
			"",
			"",
			"",
			"FirewallAutoDetect", // Name of the property
			"Firewall Auto Detect",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"TBD.", // Description
			"false",
			"Firewall", // Category
			"true",
			"",
			"1",
			"25",
			"",
			"",
			"",
			"FirewallAutoDetect",
			"",
			"",
			"",
			"FirewallPassword", // Name of the property
			"Firewall Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the password of the user account authenticating to a proxy-based firewall.", // Description
			"false",
			"Firewall", // Category
			"true",
			"PASSWORD",
			"6",
			"25",
			"",
			"",
			"",
			"FirewallPassword",
			"",
			"",
			"",
			"FirewallPort", // Name of the property
			"Firewall Port",
			"int", // Type
			"0", // Default Value
			"", // Values
			"Specifies the TCP port to be used for a proxy-based firewall.", // Description
			"false",
			"Firewall", // Category
			"true",
			"",
			"4",
			"25",
			"",
			"",
			"",
			"FirewallPort",
			"",
			"",
			"",
			"FirewallServer", // Name of the property
			"Firewall Server",
			"String", // Type
			"", // Default Value
			"", // Values
			"Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", // Description
			"false",
			"Firewall", // Category
			"true",
			"",
			"3",
			"25",
			"",
			"",
			"",
			"FirewallServer",
			"",
			"",
			"",
			"FirewallType", // Name of the property
			"Firewall Type",
			"String", // Type
			"NONE", // Default Value
			"NONE,TUNNEL,SOCKS4,SOCKS5", // Values
			"Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", // Description
			"false",
			"Firewall", // Category
			"true",
			"",
			"2",
			"25",
			"",
			"",
			"",
			"FirewallType",
			"",
			"",
			"",
			"FirewallUser", // Name of the property
			"Firewall User",
			"String", // Type
			"", // Default Value
			"", // Values
			"Identifies the user ID of the account authenticating to a proxy-based firewall.", // Description
			"false",
			"Firewall", // Category
			"true",
			"",
			"5",
			"25",
			"",
			"",
			"",
			"FirewallUser",
			"",
			"",
			"",
			"IncludeCustomFields", // Name of the property
			"Include Custom Fields",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"Indicates whether custom fields should be included in the column listing of the Issues table. When enabled, this option ensures that any custom fields added to the system are displayed as part of the issue metadata, providing a more comprehensive view of the issues.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"",
			"",
			"",
			"",
			"IncludeCustomFields",
			"UnrequiredBasic",
			"",
			"",
			"IncludeMetadataDescription", // Name of the property
			"Include Metadata Description",
			"String", // Type
			"NONE", // Default Value
			"NONE,Columns", // Values
			"Specifies whether custom field descriptions should be retrieved. Set this property to 'Columns' to retrieve descriptions for custom fields.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"IncludeMetadataDescription",
			"",
			"",
			"",
			"KeyColumnOperators", // Name of the property
			"Key Column Operators",
			"String", // Type
			"Server-Side", // Default Value
			"Server-Side,Client-Side", // Values
			"Specifies how to handle logical and comparison operators applied to Id and Key columns when constructing JQL filters. This property helps manage cases where invalid Id or Key values in JQL filters might otherwise lead to errors or unexpected results, particularly on Jira Cloud.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"",
			"",
			"",
			"",
			"KeyColumnOperators",
			"",
			"",
			"",
			"Location", // Name of the property
			"Location",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", // Description
			"false",
			"Schema", // Category
			"true",
			"",
			"1",
			"35",
			"",
			"",
			"DEFAULT FOLDERSELECTOR",
			"Location",
			"",
			"",
			"",
			"LogModules", // Name of the property
			"Log Modules",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", // Description
			"false",
			"Logging", // Category
			"true",
			"",
			"6",
			"30",
			"",
			"",
			"",
			"LogModules",
			"",
			"",
			"",
			"MaxRows", // Name of the property
			"Max Rows",
			"int", // Type
			"-1", // Default Value
			"", // Values
			"Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"MaxRows",
			"",
			"",
			"",
			"MaxThreads", // Name of the property
			"Max Threads",
			"String", // Type
			"2", // Default Value
			"", // Values
			"Specifies the number of concurrent requests that can be issued simultaneously. This property allows for the execution of multiple requests at the same time, which can improve overall performance by utilizing system resources more efficiently.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"MaxThreads",
			"",
			"",
			"",
			"OAuthClientId", // Name of the property
			"OAuth Client Id",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"3",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword",
			"",
			"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT",
			"OAuthClientId",
			"",
			"",
			"",
			"OAuthClientSecret", // Name of the property
			"OAuth Client Secret",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).", // Description
			"false",
			"OAuth", // Category
			"true",
			"SENSITIVE",
			"4",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal",
			"",
			"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT",
			"OAuthClientSecret",
			"",
			"",
			"",
			"OAuthVersion", // Name of the property
			"OAuth Version",
			"String", // Type
			"2.0", // Default Value
			"1.0,2.0", // Values
			"Identifies the version of OAuth being used.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"2",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal",
			"",
			"CATORDINAL=1 CISAUTHCAT",
			"OAuthVersion",
			"",
			"",
			"",
			"Other", // Name of the property
			"Other",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"Other",
			"",
			"",
			"",
			"Pagesize", // Name of the property
			"Pagesize",
			"int", // Type
			"5000", // Default Value
			"", // Values
			"Specifies the maximum number of records per page the provider returns when requesting data from Jira.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"",
			"",
			"",
			"",
			"Pagesize",
			"",
			"",
			"",
			"Password", // Name of the property
			"Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the authenticating user's password.", // Description
			"true",
			"Authentication", // Category
			"true",
			"PASSWORD",
			"6",
			"1",
			"AuthScheme=Basic,LDAP,Okta,CROWD",
			"",
			"",
			"Password",
			"RequiredBasic",
			"",
			"true",
			"PAT", // Name of the property
			"PAT",
			"String", // Type
			"", // Default Value
			"", // Values
			"The Personal Access Token (PAT) used to authenticate the current user. The PAT is an alternative to using passwords and is used for accessing resources within the Atlassian ecosystem, such as Jira or Confluence. This token provides a secure, token-based authentication method for API calls, eliminating the need to expose the user's password directly.", // Description
			"true",
			"Authentication", // Category
			"true",
			"SENSITIVE",
			"9",
			"1",
			"AuthScheme=PAT",
			"",
			"",
			"PAT",
			"RequiredBasic",
			"",
			"true",
			"ProxyAuthScheme", // Name of the property
			"Proxy Auth Scheme",
			"String", // Type
			"BASIC", // Default Value
			"BASIC,DIGEST,NONE,NEGOTIATE,NTLM", // Values
			"Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"4",
			"26",
			"",
			"",
			"",
			"ProxyAuthScheme",
			"",
			"",
			"",
			"ProxyAutoDetect", // Name of the property
			"Proxy Auto Detect",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"1",
			"26",
			"",
			"",
			"",
			"ProxyAutoDetect",
			"",
			"",
			"",
			"ProxyExceptions", // Name of the property
			"Proxy Exceptions",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"10",
			"26",
			"",
			"",
			"",
			"ProxyExceptions",
			"",
			"",
			"",
			"ProxyPassword", // Name of the property
			"Proxy Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the password of the user specified in the ProxyUser connection property.", // Description
			"false",
			"Proxy", // Category
			"true",
			"PASSWORD",
			"6",
			"26",
			"",
			"",
			"",
			"ProxyPassword",
			"",
			"",
			"",
			"ProxyPort", // Name of the property
			"Proxy Port",
			"int", // Type
			"80", // Default Value
			"", // Values
			"Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"3",
			"26",
			"",
			"",
			"",
			"ProxyPort",
			"",
			"",
			"",
			"ProxyServer", // Name of the property
			"Proxy Server",
			"String", // Type
			"", // Default Value
			"", // Values
			"Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"2",
			"26",
			"",
			"",
			"",
			"ProxyServer",
			"",
			"",
			"",
			"ProxySSLType", // Name of the property
			"Proxy SSL Type",
			"String", // Type
			"AUTO", // Default Value
			"AUTO,ALWAYS,NEVER,TUNNEL", // Values
			"Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"7",
			"26",
			"",
			"",
			"",
			"ProxySSLType",
			"",
			"",
			"",
			"ProxyUser", // Name of the property
			"Proxy User",
			"String", // Type
			"", // Default Value
			"", // Values
			"Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.", // Description
			"false",
			"Proxy", // Category
			"true",
			"",
			"5",
			"26",
			"",
			"",
			"",
			"ProxyUser",
			"",
			"",
			"",
			"PseudoColumns", // Name of the property
			"Pseudo Columns",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"PseudoColumns",
			"",
			"",
			"",
			"RateLimitTimeout", // Name of the property
			"Rate Limit Timeout",
			"int", // Type
			"120", // Default Value
			"", // Values
			"Specifies the maximum amount of time, in seconds, the provider waits and retries requests after a Jira API Rate Limit has been reached before failing the operation.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"RateLimitTimeout",
			"",
			"",
			"",
			"ReturnHTMLValues", // Name of the property
			"Return HTML Values",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"Indicates whether renderable fields should return their rendered (HTML-formatted) values instead of the raw field values.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"ReturnHTMLValues",
			"",
			"",
			"",
			"ReturnIssuesDetails", // Name of the property
			"Return Issues Details",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"Indicates whether the Comments and Attachments aggregate columns are exposed directly on the Issues table.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"ReturnIssuesDetails",
			"",
			"",
			"",
			"Scope", // Name of the property
			"Scope",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the OAuth scopes that the application requests from Jira. Scopes define the level of access granted to the OAuth application.", // Description
			"false",
			"OAuth", // Category
			"true",
			"",
			"7",
			"10",
			"",
			"",
			"",
			"Scope",
			"",
			"",
			"",
			"SSLClientCert", // Name of the property
			"SSL Client Cert",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.", // Description
			"false",
			"SSL", // Category
			"true",
			"SENSITIVE",
			"1",
			"20",
			"",
			"",
			"MULTILINE",
			"SSLClientCert",
			"",
			"",
			"false",
			"SSLClientCertPassword", // Name of the property
			"SSL Client Cert Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.", // Description
			"false",
			"SSL", // Category
			"true",
			"PASSWORD",
			"3",
			"20",
			"",
			"",
			"",
			"SSLClientCertPassword",
			"",
			"",
			"false",
			"SSLClientCertSubject", // Name of the property
			"SSL Client Cert Subject",
			"String", // Type
			"*", // Default Value
			"", // Values
			"Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.", // Description
			"false",
			"SSL", // Category
			"true",
			"",
			"4",
			"20",
			"",
			"",
			"",
			"SSLClientCertSubject",
			"",
			"",
			"",
			"SSLClientCertType", // Name of the property
			"SSL Client Cert Type",
			"String", // Type
			"USER", // Default Value
			"USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB", // Values
			"Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.", // Description
			"false",
			"SSL", // Category
			"true",
			"",
			"2",
			"20",
			"",
			"",
			"",
			"SSLClientCertType",
			"",
			"",
			"",
			"SSLServerCert", // Name of the property
			"SSL Server Cert",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", // Description
			"false",
			"SSL", // Category
			"true",
			"SENSITIVE",
			"11",
			"20",
			"",
			"",
			"MULTILINE",
			"SSLServerCert",
			"",
			"",
			"",
			"SSOAppName", // Name of the property
			"SSO App Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"App Name used with SSO for IdPs that require it.", // Description
			"false",
			"SSO", // Category
			"true",
			"",
			"19",
			"5",
			"AuthScheme=Crowd",
			"",
			"",
			"SSOAppName",
			"RequiredBasic",
			"",
			"",
			"SSOAppPassword", // Name of the property
			"SSO App Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"App Password used with SSO for IdPs that require it.", // Description
			"false",
			"SSO", // Category
			"true",
			"SENSITIVE",
			"20",
			"5",
			"AuthScheme=Crowd",
			"",
			"",
			"SSOAppPassword",
			"RequiredBasic",
			"",
			"",
			"SSOExchangeURL", // Name of the property
			"SSO Exchange URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"The URL used for consuming the SAML response and exchanging it for service specific credentials.", // Description
			"false",
			"SSO", // Category
			"true",
			"",
			"11",
			"5",
			"AuthScheme=ADFS,Okta,OneLogin,PingFederate,CROWD",
			"",
			"CISAUTHCAT",
			"SSOExchangeURL",
			"RequiredBasic",
			"https://<authority of Jira instance>/plugins/servlet/samlsso",
			"",
			"SSOLoginURL", // Name of the property
			"SSO Login URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"The identity provider's login URL.", // Description
			"false",
			"SSO", // Category
			"true",
			"",
			"8",
			"5",
			"AuthScheme=Okta,Crowd",
			"",
			"CISAUTHCAT",
			"SSOLoginURL",
			"RequiredBasic",
			"",
			"",
			"SSOProperties", // Name of the property
			"SSO Properties",
			"String", // Type
			"", // Default Value
			"", // Values
			"Additional properties required to connect to the identity provider, formatted as a semicolon-separated list.", // Description
			"false",
			"SSO", // Category
			"true",
			"",
			"10",
			"5",
			"AuthScheme=ADFS,Okta,OneLogin,PingFederate,AzureAD,CyberArk",
			"",
			"CISAUTHCAT",
			"SSOProperties",
			"RequiredBasic",
			"e.g. APIToken=my_token;MFAType=OktaVerify;MFAPassCode=my_mfa_passcode;",
			"false",
			"Tables", // Name of the property
			"Tables",
			"String", // Type
			"", // Default Value
			"", // Values
			"Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", // Description
			"false",
			"Schema", // Category
			"true",
			"",
			"3",
			"35",
			"",
			"",
			"",
			"Tables",
			"",
			"",
			"",
			"Timeout", // Name of the property
			"Timeout",
			"int", // Type
			"60", // Default Value
			"", // Values
			"Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"ASTERIABASIC",
			"Timeout",
			"",
			"",
			"",
			"Timezone", // Name of the property
			"Timezone",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the timezone of the Jira instance.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"AuthScheme=Anonymous",
			"",
			"",
			"Timezone",
			"",
			"",
			"",
			"URL", // Name of the property
			"URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the URL to your Jira endpoint. It is typically the URL of your Atlassian instance, such as https://yoursitename.atlassian.net.", // Description
			"true",
			"Authentication", // Category
			"true",
			"",
			"2",
			"1",
			"",
			"",
			"",
			"URL",
			"RequiredBasic",
			"https://yoursitename.atlassian.net",
			"",
			"UseDefaultOrderBy", // Name of the property
			"Use Default Order By",
			"boolean", // Type
			"true", // Default Value
			"", // Values
			"Indicates whether the Issues (and related child tables) are automatically sorted by their primary keys if no other ordering is specified in the query. This helps ensure consistent sorting of results and prevents duplicate records from appearing in the output.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"UseDefaultOrderBy",
			"",
			"",
			"",
			"UseDisplayNames", // Name of the property
			"Use Display Names",
			"boolean", // Type
			"true", // Default Value
			"", // Values
			"Indicates whether the display names for custom fields should be used instead of their corresponding API names. When enabled, this option causes Jira to use user-friendly display names for custom fields in the UI or API responses, making it easier for users to interpret the data.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"99",
			"",
			"",
			"",
			"UseDisplayNames",
			"",
			"",
			"",
			"User", // Name of the property
			"User",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies the authenticating user's user ID.", // Description
			"true",
			"Authentication", // Category
			"true",
			"",
			"5",
			"1",
			"AuthScheme=Basic,APIToken,LDAP,Okta,CROWD",
			"",
			"",
			"User",
			"RequiredBasic",
			"",
			"true",
			"UserDefinedViews", // Name of the property
			"User Defined Views",
			"String", // Type
			"", // Default Value
			"", // Values
			"Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"",
			"",
			"",
			"",
			"UserDefinedViews",
			"",
			"",
			"",
			"UseSimpleNames", // Name of the property
			"Use Simple Names",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"Specifies whether or not simple names should be used for tables and columns.", // Description
			"false",
			"", // Category
			"true",
			"",
			"",
			"",
			"",
			"",
			"",
			"UseSimpleNames",
			"",
			"",
			"",
			"Views", // Name of the property
			"Views",
			"String", // Type
			"", // Default Value
			"", // Values
			"Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", // Description
			"false",
			"Schema", // Category
			"true",
			"",
			"4",
			"35",
			"",
			"",
			"",
			"Views",
			"",
			"",
			"",
			"AutoCache", // Name of the property
			"Auto Cache",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"1",
			"40",
			"",
			"",
			"",
			"AutoCache",
			"",
			"",
			"",
			"BatchSize", // Name of the property
			"Batch Size",
			"int", // Type
			"0", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"BatchSize",
			"",
			"",
			"",
			"CacheConnection", // Name of the property
			"Cache Connection",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"5",
			"40",
			"",
			"",
			"",
			"CacheConnection",
			"",
			"",
			"",
			"CacheDriver", // Name of the property
			"Cache Driver",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"3",
			"40",
			"",
			"",
			"",
			"CacheDriver",
			"",
			"",
			"",
			"CacheLocation", // Name of the property
			"Cache Location",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"10",
			"40",
			"",
			"",
			"FOLDERSELECTOR",
			"CacheLocation",
			"",
			"",
			"",
			"CacheMetadata", // Name of the property
			"Cache Metadata",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"20",
			"40",
			"",
			"",
			"",
			"CacheMetadata",
			"",
			"",
			"",
			"CacheTolerance", // Name of the property
			"Cache Tolerance",
			"int", // Type
			"600", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"15",
			"40",
			"",
			"",
			"",
			"CacheTolerance",
			"",
			"",
			"",
			"CallbackURL", // Name of the property
			"Callback URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"15",
			"10",
			"AuthScheme=OAuth,OAuth2,AzureAD",
			"",
			"CATORDINAL=1",
			"CallbackURL",
			"",
			"",
			"",
			"CloudId", // Name of the property
			"Cloud Id",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"17",
			"10",
			"OAuthVersion=2.0",
			"true",
			"",
			"CloudId",
			"",
			"",
			"",
			"InitiateOAuth", // Name of the property
			"Initiate OAuth",
			"String", // Type
			"OFF", // Default Value
			"OFF,REFRESH,GETANDREFRESH", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"1",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"",
			"CATORDINAL=1 CISAUTHCAT",
			"InitiateOAuth",
			"",
			"",
			"",
			"Logfile", // Name of the property
			"Logfile",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Logging", // Category
			"false",
			"",
			"1",
			"30",
			"",
			"",
			"FILESELECTOR",
			"Logfile",
			"",
			"",
			"",
			"MaxLogFileCount", // Name of the property
			"Max Log File Count",
			"int", // Type
			"-1", // Default Value
			"", // Values
			"", // Description
			"false",
			"Logging", // Category
			"false",
			"",
			"11",
			"30",
			"",
			"",
			"",
			"MaxLogFileCount",
			"",
			"",
			"",
			"MaxLogFileSize", // Name of the property
			"Max Log File Size",
			"String", // Type
			"100MB", // Default Value
			"", // Values
			"", // Description
			"false",
			"Logging", // Category
			"false",
			"",
			"10",
			"30",
			"",
			"",
			"",
			"MaxLogFileSize",
			"",
			"",
			"",
			"OAuthAccessToken", // Name of the property
			"OAuth Access Token",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"true",
			"OAuth", // Category
			"false",
			"SENSITIVE",
			"5",
			"10",
			"InitiateOAuth=REFRESH,OFF",
			"true",
			"OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT",
			"OAuthAccessToken",
			"",
			"",
			"false",
			"OAuthAccessTokenSecret", // Name of the property
			"OAuth Access Token Secret",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"true",
			"OAuth", // Category
			"false",
			"SENSITIVE",
			"6",
			"10",
			"InitiateOAuth=REFRESH,OFF",
			"true",
			"OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT",
			"OAuthAccessTokenSecret",
			"",
			"",
			"false",
			"OAuthExpiresIn", // Name of the property
			"OAuth Expires In",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"37",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"true",
			"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT",
			"OAuthExpiresIn",
			"",
			"",
			"false",
			"OAuthRefreshToken", // Name of the property
			"OAuth Refresh Token",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"SENSITIVE",
			"36",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"true",
			"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT",
			"OAuthRefreshToken",
			"",
			"",
			"false",
			"OAuthSettingsLocation", // Name of the property
			"OAuth Settings Location",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"10",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"",
			"CATORDINAL=1 CISAUTHCAT FILESELECTOR",
			"OAuthSettingsLocation",
			"",
			"",
			"",
			"OAuthTokenTimestamp", // Name of the property
			"OAuth Token Timestamp",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"40",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"true",
			"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT",
			"OAuthTokenTimestamp",
			"",
			"",
			"",
			"OAuthVerifier", // Name of the property
			"OAuth Verifier",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"SENSITIVE",
			"30",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"",
			"CATORDINAL=1 CISAUTHCAT",
			"OAuthVerifier",
			"",
			"",
			"false",
			"Offline", // Name of the property
			"Offline",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"16",
			"40",
			"",
			"",
			"",
			"Offline",
			"",
			"",
			"",
			"PoolIdleTimeout", // Name of the property
			"Pool Idle Timeout",
			"int", // Type
			"60", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"PoolIdleTimeout",
			"",
			"",
			"",
			"PoolMaxSize", // Name of the property
			"Pool Max Size",
			"int", // Type
			"100", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"PoolMaxSize",
			"",
			"",
			"",
			"PoolMinSize", // Name of the property
			"Pool Min Size",
			"int", // Type
			"1", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"PoolMinSize",
			"",
			"",
			"",
			"PoolWaitTime", // Name of the property
			"Pool Wait Time",
			"int", // Type
			"60", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"PoolWaitTime",
			"",
			"",
			"",
			"Readonly", // Name of the property
			"Readonly",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"Readonly",
			"",
			"",
			"",
			"RTK", // Name of the property
			"RTK",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"RTK",
			"",
			"",
			"",
			"Verbosity", // Name of the property
			"Verbosity",
			"String", // Type
			"1", // Default Value
			"", // Values
			"", // Description
			"false",
			"Logging", // Category
			"false",
			"",
			"5",
			"30",
			"",
			"",
			"",
			"Verbosity",
			"",
			"",
			"",
			"AllowNormalizeBitAsBool", // Name of the property
			"Allow Normalize Bit As Bool",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"AllowNormalizeBitAsBool",
			"",
			"",
			"",
			"AllowReadOnlyColumnsInUpdate", // Name of the property
			"Allow Read Only Columns In Update",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"AllowReadOnlyColumnsInUpdate",
			"",
			"",
			"",
			"AppendZeroSuffixToDecimal", // Name of the property
			"Append Zero Suffix To Decimal",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"AppendZeroSuffixToDecimal",
			"",
			"",
			"",
			"BooleanAsBit", // Name of the property
			"Boolean As Bit",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"BooleanAsBit",
			"",
			"",
			"",
			"BooleanColumnSize", // Name of the property
			"Boolean Column Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"BooleanColumnSize",
			"",
			"",
			"",
			"CacheCommandTimeout", // Name of the property
			"Cache Command Timeout",
			"String", // Type
			"300", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"50",
			"40",
			"",
			"",
			"",
			"CacheCommandTimeout",
			"",
			"",
			"",
			"CacheDbHasPoolingEnabled", // Name of the property
			"Cache Db Has Pooling Enabled",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"CacheDbHasPoolingEnabled",
			"",
			"",
			"",
			"CacheOptions", // Name of the property
			"Cache Options",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"53",
			"40",
			"",
			"",
			"",
			"CacheOptions",
			"",
			"",
			"",
			"CacheSchema", // Name of the property
			"Cache Schema",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"25",
			"40",
			"",
			"",
			"",
			"CacheSchema",
			"",
			"",
			"",
			"CacheStatusConnection", // Name of the property
			"Cache Status Connection",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"54",
			"40",
			"",
			"",
			"",
			"CacheStatusConnection",
			"",
			"",
			"",
			"CacheStatusProvider", // Name of the property
			"Cache Status Provider",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"55",
			"40",
			"",
			"",
			"",
			"CacheStatusProvider",
			"",
			"",
			"",
			"CacheTransactionSize", // Name of the property
			"Cache Transaction Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"56",
			"40",
			"",
			"",
			"",
			"CacheTransactionSize",
			"",
			"",
			"",
			"Charset", // Name of the property
			"Charset",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Charset",
			"",
			"",
			"",
			"CheckPromptMode", // Name of the property
			"Check Prompt Mode",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"CheckPromptMode",
			"",
			"",
			"",
			"Class", // Name of the property
			"Class",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Class",
			"",
			"",
			"",
			"ClientCulture", // Name of the property
			"Client Culture",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ClientCulture",
			"",
			"",
			"",
			"ConnectTimeout", // Name of the property
			"Connect Timeout",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ConnectTimeout",
			"",
			"",
			"",
			"ContentBidiFormatStr", // Name of the property
			"Content Bidi Format Str",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ContentBidiFormatStr",
			"",
			"",
			"",
			"ConvertDatetimeToGMT", // Name of the property
			"Convert Datetime To GMT",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ConvertDatetimeToGMT",
			"",
			"",
			"",
			"Culture", // Name of the property
			"Culture",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Culture",
			"",
			"",
			"",
			"CustomizedDefaultCatalogName", // Name of the property
			"Customized Default Catalog Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"CustomizedDefaultCatalogName",
			"",
			"",
			"",
			"CustomizedDefaultSchemaName", // Name of the property
			"Customized Default Schema Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"CustomizedDefaultSchemaName",
			"",
			"",
			"",
			"CustomizedLog", // Name of the property
			"Customized Log",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"CustomizedLog",
			"",
			"",
			"",
			"Database", // Name of the property
			"Database",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Database",
			"",
			"",
			"",
			"DateStringFormat", // Name of the property
			"Date String Format",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DateStringFormat",
			"",
			"",
			"",
			"DateTimeStringFormat", // Name of the property
			"Date Time String Format",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DateTimeStringFormat",
			"",
			"",
			"",
			"DbTable", // Name of the property
			"Db Table",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Spark", // Category
			"false",
			"",
			"1",
			"51",
			"",
			"",
			"",
			"DbTable",
			"",
			"",
			"",
			"DecimalRoundingMode", // Name of the property
			"Decimal Rounding Mode",
			"String", // Type
			"HalfEven", // Default Value
			"HalfEven,HalfUp", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DecimalRoundingMode",
			"",
			"",
			"",
			"DefaultBinarySize", // Name of the property
			"Default Binary Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultBinarySize",
			"",
			"",
			"",
			"DefaultColumnSize", // Name of the property
			"Default Column Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultColumnSize",
			"",
			"",
			"",
			"DefaultDecimalPrecision", // Name of the property
			"Default Decimal Precision",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultDecimalPrecision",
			"",
			"",
			"",
			"DefaultDecimalScale", // Name of the property
			"Default Decimal Scale",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultDecimalScale",
			"",
			"",
			"",
			"DefaultLongVarcharColumnSize", // Name of the property
			"Default Long Varchar Column Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultLongVarcharColumnSize",
			"",
			"",
			"",
			"DefaultTimestampScale", // Name of the property
			"Default Timestamp Scale",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DefaultTimestampScale",
			"",
			"",
			"",
			"DisableTelemetry", // Name of the property
			"Disable Telemetry",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DisableTelemetry",
			"",
			"",
			"",
			"Driver", // Name of the property
			"Driver",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Driver",
			"",
			"",
			"",
			"DriverConfigOnly", // Name of the property
			"Driver Config Only",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"DriverConfigOnly",
			"",
			"",
			"",
			"EmptyDateValue", // Name of the property
			"Empty Date Value",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EmptyDateValue",
			"",
			"",
			"",
			"EnabledScriptTypes", // Name of the property
			"Enabled Script Types",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"EnabledScriptTypes",
			"",
			"",
			"",
			"EnableExecSpSchemaOnlyQuery", // Name of the property
			"Enable Exec Sp Schema Only Query",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EnableExecSpSchemaOnlyQuery",
			"",
			"",
			"",
			"EnableLooseCriteriaEvaluation", // Name of the property
			"Enable Loose Criteria Evaluation",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EnableLooseCriteriaEvaluation",
			"",
			"",
			"",
			"EnableMultipeSyncs", // Name of the property
			"Enable Multipe Syncs",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EnableMultipeSyncs",
			"",
			"",
			"",
			"EnablePowerBICriteriaModifier", // Name of the property
			"Enable Power BI Criteria Modifier",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EnablePowerBICriteriaModifier",
			"",
			"",
			"",
			"EncAlgo", // Name of the property
			"Enc Algo",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EncAlgo",
			"",
			"",
			"",
			"EncIV", // Name of the property
			"Enc IV",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EncIV",
			"",
			"",
			"",
			"EncKey", // Name of the property
			"Enc Key",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EncKey",
			"",
			"",
			"",
			"EncKeyLen", // Name of the property
			"Enc Key Len",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"EncKeyLen",
			"",
			"",
			"",
			"ErrorContextChunkCount", // Name of the property
			"Error Context Chunk Count",
			"int", // Type
			"0", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"ErrorContextChunkCount",
			"",
			"",
			"",
			"ExcludeEmbeddedSchemas", // Name of the property
			"Exclude Embedded Schemas",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ExcludeEmbeddedSchemas",
			"",
			"",
			"",
			"ExecuteStoredProcForSchema", // Name of the property
			"Execute Stored Proc For Schema",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ExecuteStoredProcForSchema",
			"",
			"",
			"",
			"FetchSize", // Name of the property
			"Fetch Size",
			"int", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Spark", // Category
			"false",
			"",
			"3",
			"51",
			"",
			"",
			"",
			"FetchSize",
			"",
			"",
			"",
			"HideConnectionStringInLog", // Name of the property
			"Hide Connection String In Log",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"HideConnectionStringInLog",
			"",
			"",
			"",
			"HideCustomerDataInExceptions", // Name of the property
			"Hide Customer Data In Exceptions",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"HideCustomerDataInExceptions",
			"",
			"",
			"",
			"HideProperties", // Name of the property
			"Hide Properties",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"HideProperties",
			"",
			"",
			"",
			"HTTPVersion", // Name of the property
			"HTTP Version",
			"String", // Type
			"1.1", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"HTTPVersion",
			"",
			"",
			"",
			"IdentifierQuoteString", // Name of the property
			"Identifier Quote String",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"IdentifierQuoteString",
			"",
			"",
			"",
			"IgnorePermissionsErrors", // Name of the property
			"Ignore Permissions Errors",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"IgnorePermissionsErrors",
			"",
			"",
			"",
			"IgnoreTypeErrors", // Name of the property
			"Ignore Type Errors",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"IgnoreTypeErrors",
			"",
			"",
			"",
			"IgnoreTypes", // Name of the property
			"Ignore Types",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"IgnoreTypes",
			"",
			"",
			"",
			"IncludeSpResultColumns", // Name of the property
			"Include Sp Result Columns",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"IncludeSpResultColumns",
			"",
			"",
			"",
			"IncludeSynonyms", // Name of the property
			"Include Synonyms",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"IncludeSynonyms",
			"",
			"",
			"",
			"InvariantDecimalString", // Name of the property
			"Invariant Decimal String",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"InvariantDecimalString",
			"",
			"",
			"",
			"Jar", // Name of the property
			"Jar",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Jar",
			"",
			"",
			"",
			"JavaTrustStorePassword", // Name of the property
			"Java Trust Store Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JavaTrustStorePassword",
			"",
			"",
			"",
			"JavaTrustStorePath", // Name of the property
			"Java Trust Store Path",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JavaTrustStorePath",
			"",
			"",
			"",
			"JavaTrustStoreProvider", // Name of the property
			"Java Trust Store Provider",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JavaTrustStoreProvider",
			"",
			"",
			"",
			"JavaTrustStoreType", // Name of the property
			"Java Trust Store Type",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JavaTrustStoreType",
			"",
			"",
			"",
			"JdbcDriverClassName", // Name of the property
			"Jdbc Driver Class Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JdbcDriverClassName",
			"",
			"",
			"",
			"JdbcURL", // Name of the property
			"Jdbc URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"JdbcURL",
			"",
			"",
			"",
			"LogPrefix", // Name of the property
			"Log Prefix",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Logging", // Category
			"false",
			"",
			"20",
			"30",
			"",
			"",
			"",
			"LogPrefix",
			"",
			"",
			"",
			"MaxBinarySize", // Name of the property
			"Max Binary Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MaxBinarySize",
			"",
			"",
			"",
			"MaxKeyColumnSize", // Name of the property
			"Max Key Column Size",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MaxKeyColumnSize",
			"",
			"",
			"",
			"MaxPrecision", // Name of the property
			"Max Precision",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MaxPrecision",
			"",
			"",
			"",
			"MetadataBidiFormatStr", // Name of the property
			"Metadata Bidi Format Str",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MetadataBidiFormatStr",
			"",
			"",
			"",
			"MetadataSources", // Name of the property
			"Metadata Sources",
			"String", // Type
			"ALL", // Default Value
			"ALL,User", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MetadataSources",
			"",
			"",
			"",
			"MinimumDateTime", // Name of the property
			"Minimum Date Time",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"MinimumDateTime",
			"",
			"",
			"",
			"NotifyUsers", // Name of the property
			"Notify Users",
			"boolean", // Type
			"true", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"NotifyUsers",
			"",
			"",
			"",
			"OAuthEncryptKey", // Name of the property
			"OAuth Encrypt Key",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"SENSITIVE",
			"60",
			"10",
			"",
			"",
			"",
			"OAuthEncryptKey",
			"",
			"",
			"",
			"OAuthGrantType", // Name of the property
			"OAuth Grant Type",
			"String", // Type
			"CODE", // Default Value
			"CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"20",
			"10",
			"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert",
			"",
			"CATORDINAL=1 CISAUTHCAT",
			"OAuthGrantType",
			"",
			"",
			"",
			"OAuthRefreshContext", // Name of the property
			"OAuth Refresh Context",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"",
			"",
			"",
			"true",
			"",
			"OAuthRefreshContext",
			"",
			"",
			"",
			"OdaDriverClass", // Name of the property
			"Oda Driver Class",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"OdaDriverClass",
			"",
			"",
			"",
			"OdaJndiName", // Name of the property
			"Oda Jndi Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"OdaJndiName",
			"",
			"",
			"",
			"OdaPassword", // Name of the property
			"Oda Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"PASSWORD",
			"",
			"",
			"",
			"",
			"",
			"OdaPassword",
			"",
			"",
			"",
			"OdaPropertyConfigId", // Name of the property
			"Oda Property Config Id",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"OdaPropertyConfigId",
			"",
			"",
			"",
			"OdaURL", // Name of the property
			"Oda URL",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"OdaURL",
			"",
			"",
			"",
			"OdaUser", // Name of the property
			"Oda User",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"OdaUser",
			"",
			"",
			"",
			"OEMKey", // Name of the property
			"OEM Key",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"SENSITIVE",
			"",
			"",
			"",
			"",
			"",
			"OEMKey",
			"",
			"",
			"",
			"PlatformSSLValidatorMode", // Name of the property
			"Platform SSL Validator Mode",
			"String", // Type
			"ChainAndHostname", // Default Value
			"ChainAndHostname,ChainOnly,None", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"PlatformSSLValidatorMode",
			"",
			"",
			"",
			"PLI", // Name of the property
			"PLI",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"SENSITIVE",
			"",
			"",
			"",
			"",
			"",
			"PLI",
			"",
			"",
			"",
			"PreferredDateFormats", // Name of the property
			"Preferred Date Formats",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"PreferredDateFormats",
			"",
			"",
			"",
			"PreferredTimeFormats", // Name of the property
			"Preferred Time Formats",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"PreferredTimeFormats",
			"",
			"",
			"",
			"PreloadDataLocation", // Name of the property
			"Preload Data Location",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"FILESELECTOR",
			"PreloadDataLocation",
			"",
			"",
			"",
			"Projects", // Name of the property
			"Projects",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"Projects",
			"",
			"",
			"",
			"Prompt", // Name of the property
			"Prompt",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Prompt",
			"",
			"",
			"",
			"ProviderPermissions", // Name of the property
			"Provider Permissions",
			"String", // Type
			"All", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ProviderPermissions",
			"",
			"",
			"",
			"PWD", // Name of the property
			"PWD",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"PASSWORD",
			"",
			"",
			"",
			"",
			"",
			"PWD",
			"",
			"",
			"",
			"Query", // Name of the property
			"Query",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Spark", // Category
			"false",
			"",
			"2",
			"51",
			"",
			"",
			"",
			"Query",
			"",
			"",
			"",
			"QueryCache", // Name of the property
			"Query Cache",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"57",
			"40",
			"",
			"",
			"",
			"QueryCache",
			"",
			"",
			"",
			"QueryEngineMode", // Name of the property
			"Query Engine Mode",
			"String", // Type
			"CaseInsensitive", // Default Value
			"CaseInsensitive,CaseSensitive", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"QueryEngineMode",
			"",
			"",
			"",
			"RefreshMetadataOnSchemaDiscovery", // Name of the property
			"Refresh Metadata On Schema Discovery",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"RefreshMetadataOnSchemaDiscovery",
			"",
			"",
			"",
			"RemarksReporting", // Name of the property
			"Remarks Reporting",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"RemarksReporting",
			"",
			"",
			"",
			"ReplaceInvalidDatesWithNull", // Name of the property
			"Replace Invalid Dates With Null",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReplaceInvalidDatesWithNull",
			"",
			"",
			"",
			"ReplaceInvalidValuesWithNull", // Name of the property
			"Replace Invalid Values With Null",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReplaceInvalidValuesWithNull",
			"",
			"",
			"",
			"ReplicateIgnoreDeletedErrors", // Name of the property
			"Replicate Ignore Deleted Errors",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"58",
			"40",
			"",
			"",
			"",
			"ReplicateIgnoreDeletedErrors",
			"",
			"",
			"",
			"ReplicateInterval", // Name of the property
			"Replicate Interval",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"59",
			"40",
			"",
			"",
			"",
			"ReplicateInterval",
			"",
			"",
			"",
			"ReplicateStartDate", // Name of the property
			"Replicate Start Date",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Caching", // Category
			"false",
			"",
			"60",
			"40",
			"",
			"",
			"",
			"ReplicateStartDate",
			"",
			"",
			"",
			"ReportMetadataExceptions", // Name of the property
			"Report Metadata Exceptions",
			"String", // Type
			"None", // Default Value
			"None,Fatal,All", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReportMetadataExceptions",
			"",
			"",
			"",
			"ReturnCatalog", // Name of the property
			"Return Catalog",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReturnCatalog",
			"",
			"",
			"",
			"ReturnSchema", // Name of the property
			"Return Schema",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReturnSchema",
			"",
			"",
			"",
			"ReturnViewsAsTables", // Name of the property
			"Return Views As Tables",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ReturnViewsAsTables",
			"",
			"",
			"",
			"RowSetBuffer", // Name of the property
			"Row Set Buffer",
			"String", // Type
			"Memory", // Default Value
			"Memory,Disk", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"RowSetBuffer",
			"",
			"",
			"",
			"SchemaCacheDuration", // Name of the property
			"Schema Cache Duration",
			"String", // Type
			"3600", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SchemaCacheDuration",
			"",
			"",
			"",
			"SelectMethod", // Name of the property
			"Select Method",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SelectMethod",
			"",
			"",
			"",
			"Serialization.Format", // Name of the property
			"Serialization.Format",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"Spark", // Category
			"false",
			"",
			"4",
			"51",
			"",
			"",
			"",
			"Serialization.Format",
			"",
			"",
			"",
			"SetBigStringTryClob", // Name of the property
			"Set Big String Try Clob",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SetBigStringTryClob",
			"",
			"",
			"",
			"SQLDBMSName", // Name of the property
			"SQLDBMS Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SQLDBMSName",
			"",
			"",
			"",
			"SSLCert", // Name of the property
			"SSL Cert",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"SENSITIVE",
			"",
			"",
			"",
			"",
			"MULTILINE",
			"SSLCert",
			"",
			"",
			"",
			"SSOPassword", // Name of the property
			"SSO Password",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"SSO", // Category
			"false",
			"PASSWORD",
			"100",
			"5",
			"",
			"",
			"",
			"SSOPassword",
			"",
			"",
			"",
			"SSOProvider", // Name of the property
			"SSO Provider",
			"String", // Type
			"Okta", // Default Value
			"Okta,OneLogin,ADFS", // Values
			"", // Description
			"false",
			"SSO", // Category
			"false",
			"",
			"101",
			"5",
			"",
			"",
			"",
			"SSOProvider",
			"",
			"",
			"",
			"SSOUser", // Name of the property
			"SSO User",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"SSO", // Category
			"false",
			"",
			"99",
			"5",
			"",
			"",
			"",
			"SSOUser",
			"",
			"",
			"",
			"SupportAccessLinkedMode", // Name of the property
			"Support Access Linked Mode",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SupportAccessLinkedMode",
			"",
			"",
			"",
			"SupportEnhancedSQL", // Name of the property
			"Support Enhanced SQL",
			"boolean", // Type
			"true", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"SupportEnhancedSQL",
			"",
			"",
			"",
			"SupportNativeDataType", // Name of the property
			"Support Native Data Type",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SupportNativeDataType",
			"",
			"",
			"",
			"SupportsCatalogsInTableDefinitions", // Name of the property
			"Supports Catalogs In Table Definitions",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SupportsCatalogsInTableDefinitions",
			"",
			"",
			"",
			"SupportsSchemasInTableDefinitions", // Name of the property
			"Supports Schemas In Table Definitions",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"SupportsSchemasInTableDefinitions",
			"",
			"",
			"",
			"TestPooledConnection", // Name of the property
			"Test Pooled Connection",
			"boolean", // Type
			"False", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"99",
			"",
			"",
			"",
			"TestPooledConnection",
			"",
			"",
			"",
			"ThrowsKeyNotFound", // Name of the property
			"Throws Key Not Found",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ThrowsKeyNotFound",
			"",
			"",
			"",
			"TimeStringFormat", // Name of the property
			"Time String Format",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"TimeStringFormat",
			"",
			"",
			"",
			"TokenStoreContext", // Name of the property
			"Token Store Context",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"TokenStoreContext",
			"",
			"",
			"",
			"TransactionAsBatch", // Name of the property
			"Transaction As Batch",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"TransactionAsBatch",
			"",
			"",
			"",
			"UID", // Name of the property
			"UID",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UID",
			"",
			"",
			"",
			"UseCacheInAccessLinkedMode", // Name of the property
			"Use Cache In Access Linked Mode",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UseCacheInAccessLinkedMode",
			"",
			"",
			"",
			"UseColumnLabelAsColumnName", // Name of the property
			"Use Column Label As Column Name",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UseColumnLabelAsColumnName",
			"",
			"",
			"",
			"UseInternalSecurityAPI", // Name of the property
			"Use Internal Security API",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UseInternalSecurityAPI",
			"",
			"",
			"",
			"UsePlatformSSLValidator", // Name of the property
			"Use Platform SSL Validator",
			"boolean", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UsePlatformSSLValidator",
			"",
			"",
			"",
			"UserAgent", // Name of the property
			"User Agent",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UserAgent",
			"",
			"",
			"",
			"UserId", // Name of the property
			"User Id",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UserId",
			"",
			"",
			"",
			"Username", // Name of the property
			"Username",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"Username",
			"",
			"",
			"",
			"UserViewsSchemaName", // Name of the property
			"User Views Schema Name",
			"String", // Type
			"", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"UserViewsSchemaName",
			"",
			"",
			"",
			"UseSSO", // Name of the property
			"Use SSO",
			"boolean", // Type
			"false", // Default Value
			"", // Values
			"", // Description
			"false",
			"SSO", // Category
			"false",
			"",
			"102",
			"5",
			"",
			"",
			"",
			"UseSSO",
			"",
			"",
			"",
			"ValidateStoredProcedureParameters", // Name of the property
			"Validate Stored Procedure Parameters",
			"boolean", // Type
			"True", // Default Value
			"", // Values
			"", // Description
			"false",
			"", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"ValidateStoredProcedureParameters",
			"",
			"",
			"",
			"WebServerTimeout", // Name of the property
			"Web Server Timeout",
			"int", // Type
			"120", // Default Value
			"", // Values
			"", // Description
			"false",
			"OAuth", // Category
			"false",
			"",
			"",
			"",
			"",
			"",
			"",
			"WebServerTimeout",
			"",
			"",
			"",
		};
		// This returns the cached array itself, not a copy. Writing into an element changes what
		// every later call on this instance returns.
		return propertyCache;
	}
}

/*
 * Turns a call context into a ready-to-send Jira HTTP request, or into a rate-limit-aware response
 * wrapper around one. createRequest is the core path. It builds parameters, which copies inputs
 * and runs auth setup, then resolves the base URL and appends the API-type prefix and resource.
 * After that it sets error paths, authentication, language, Accept and content-type headers. The
 * createResponse overloads wrap such a request with a JiraErrorHandler and mirror its
 * Accept-Language into it. A PreviousException kept in the connection's storage is shared across
 * calls, and its presence suppresses the Accept-Language header. The ParameterContext and
 * RestRequest overloads cast and forward to these.
 */
package SolviVan;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Builder helpers for creating HTTP request objects and response objects for the Jira REST API,
 * including URL construction, auth, headers and error-path wiring.
 */
public final class RestRequestBuilder
{
    /**
     * Create a configured HttpRequest for the supplied context and API type.
     */
    public static HttpRequest createRequest(CallContext context, String resource, String method, ApiType apiType) throws JiraException
    {
        // The connection is always read from the context under "connection" and cast to Context.
        Context connection = (Context)context.getObject("connection");
        // Parameters must exist before resolveUrl, which reads url, authscheme, OAuthVersion,
        // operationname and cloudId from them.
        Parameters parameters = buildParameters(context, connection);
        String baseUrl = resolveUrl(context, connection, parameters);
        parameters.set("url", buildUrl(baseUrl, resource, apiType));

        HttpRequest request = new HttpRequest(parameters, connection.getSettings());
        // The method is set before the headers because authentication signing and the content type
        // both depend on it.
        request.setMethod(method);
        applyErrorPaths(request);
        applyRequestHeaders(connection, parameters, method, apiType, request);
        return request;
    }

    /**
     * Resolve the API type by friendly name and create a request.
     */
    public static HttpRequest createRequestForApi(CallContext context, String resource, String method, String apiName) throws JiraException
    {
        ApiType apiType = JiraServerInfo.getApiTypeFor(context, apiName);
        return createRequest(context, resource, method, apiType);
    }

    /**
     * Create a request using the detected default API type.
     */
    public static HttpRequest createDefaultRequest(CallContext context, String resource, String method) throws JiraException
    {
        ApiType apiType = JiraServerInfo.getApiType(context);
        return createRequest(context, resource, method, apiType);
    }

    private static String resolveUrl(CallContext context, Context connection, Parameters parameters) throws JiraException
    {
        // cloud gates both the cloud id lookup and the switch to the cloud URL. When it is
        // false, the configured "url" is returned unchanged.
        boolean cloud = JiraServerInfo.isCloud(connection);

        String serverUrl = parameters.get("url");
        boolean isOAuth2 = JiraServerInfo.isOAuth2(parameters.get("authscheme"), parameters.get("OAuthVersion"));
        String operationName = parameters.get("operationname");
        boolean isAuthOperation = OAuthOperation.isSignInStep(operationName);

        String cloudId = parameters.get("cloudId");
        // A cloud id is fetched with the connection's OAuth access token only when all four hold:
        // none is configured, the scheme is OAuth 2, the call is not a sign-in step, and the
        // server is cloud.
        if (Checks.isNullOrEmpty(cloudId) && isOAuth2 && !isAuthOperation && cloud)
        {
            cloudId = OAuthTokens.fetchCloudId(context, parameters, connection.getProperty("oauthaccesstoken"));
        }

        // A known cloud id always wins over the configured "url" while cloud is true.
        if (cloud && !Checks.isNullOrEmpty(cloudId))
        {
            return AuthHelper.getCloudUrl(cloudId, AuthHelper.ServerType.JIRA);
        }

        return serverUrl;
    }

    private static void applyRequestHeaders(Context connection, Parameters parameters, String method, ApiType apiType, HttpRequest request) throws JiraException
    {
        applyAuthentication(connection, parameters, method, request);
        applyAcceptLanguage(connection, request);
        setAcceptJson(request);

        // Only the service desk API type gets the experimental opt-in header.
        if (apiType == ApiType.SERVICE_DESK)
        {
            request.setHeader("X-ExperimentalApi", "opt-in");
        }

        // Only POST and PUT, in any case, are marked as JSON bodies. Other methods get no content
        // type here.
        if (Checks.equalsIgnoreCase(method, "post") || Checks.equalsIgnoreCase(method, "put"))
        {
            request.setContentType("application/json");
        }
    }

    private static void applyAuthentication(Context connection, Parameters parameters, String method, HttpRequest request) throws JiraException
    {
        AuthHelper.AuthType authType = AuthHelper.resolveAuthType((ExpressionContext)connection);
        // Anonymous access skips every token and password check below.
        if (authType == AuthHelper.AuthType.ANONYMOUS)
        {
            setAnonymousAuth(request);
            return;
        }

        String token = parameters.get("token");
        // The OAuth procedures obtain the token, so they run without one (OAuth 1 signs the
        // request-token request with none).
        boolean isAuthOperation = OAuthOperation.isSignInStep(parameters.get("operationname"));
        if (authType == AuthHelper.AuthType.OAUTH1)
        {
            // Outside the OAuth procedures, a missing token fails before any header is built.
            if (Checks.isNullOrEmpty(token) && !isAuthOperation)
            {
                throw ClientErrors.create(196611, ErrorType.OAUTH,
                        "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.");
            }

            // The OAuth 1 header is built from the request data present when headers are applied,
            // which in createRequest is right after the request is created.
            String authorization = AuthHelper.buildOAuth1Header(connection, parameters, method, request.getRequestData());
            request.setAuthorization(authorization);
            return;
        }

        String user = parameters.get("user");
        String password = parameters.get("password");
        // Only BASIC falls back to user and password when no token is given.
        boolean tokenSupported = authType == AuthHelper.AuthType.BASIC;

        // Any non-empty token becomes a Bearer header for every type that reaches here, including
        // BASIC.
        if (!Checks.isNullOrEmpty(token))
        {
            request.setAuthorization("Bearer " + token);
        }
        else if (authType == AuthHelper.AuthType.OAUTH2 && !isAuthOperation)
        {
            throw ServerErrors.create(196611, ErrorType.OAUTH,
                    "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.",
                    new Object[0]);
        }
        else if (tokenSupported)
        {
            // A Basic header is sent when at least one of user or password is set. The missing one
            // becomes empty, so user "a" with no password encodes "a:".
            if (!(Checks.isNullOrEmpty(user) && Checks.isNullOrEmpty(password)))
            {
                user = Checks.isNullOrEmpty(user) ? "" : user;
                password = Checks.isNullOrEmpty(password) ? "" : password;
                String credentials = user + ":" + password;
                String encoded = Checks.base64Encode(credentials);
                request.setAuthorization("Basic " + encoded);
            }

        }
    }

    private static void setAnonymousAuth(HttpRequest request)
    {
        request.setAuthScheme("None");
        // Anonymous: clear the credentials
        request.setUser("");
        request.setPassword("");
        request.setAuthorization("");
    }

    private static void applyAcceptLanguage(Context connection, HttpRequest request) throws JiraException
    {
        String acceptLanguage = connection.getProperty("AcceptLanguage");
        // The language headers are skipped when no AcceptLanguage property is set, or while a
        // PreviousException is stored for the connection.
        if (!Checks.isNullOrEmpty(acceptLanguage) && getPreviousException(connection) == null)
        {
            request.setHeader("Accept-Language", acceptLanguage);
            request.setHeader("X-Force-Accept-Language", "true");
        }
    }

    private static void setAcceptJson(HttpRequest request)
    {
        request.setHeader("Accept", "application/json");
    }

    /**
     * Build request parameters and initialize authentication state.
     */
    public static Parameters buildParameters(CallContext context, Context connection) throws JiraException
    {
        // buildParameters fills whatever context.getParameters returns, then runs prepareAuth and
        // initAuth on it in that order before returning it.
        Parameters parameters = createBaseParameters(context);
        AuthHelper p = createAuthContext(context, connection, parameters);
        p.prepareAuth();
        p.initAuth();
        return parameters;
    }

    private static Parameters createBaseParameters(CallContext context) throws JiraException
    {
        Parameters parameters = context.getParameters();
        Checks.copyInputs(context.getInputs(), parameters, false);
        return parameters;
    }

    private static AuthHelper createAuthContext(CallContext context, Context connection, Parameters parameters) throws JiraException
    {
        // Connection values are applied to the parameters before the AuthHelper is constructed
        // over them.
        CoreUtils.applyConnection(parameters, connection);
        return new AuthHelper(context, connection, parameters, AuthHelper.ServerType.JIRA);
    }

    public static AuthHelper.AuthType getAuthType(CallContext context) throws JiraException
    {
        // Unlike buildParameters, this runs neither prepareAuth nor initAuth. It only asks the
        // helper for the auth type.
        Context connection = (Context)context.getObject("connection");
        Parameters parameters = createBaseParameters(context);
        AuthHelper authHelper = createAuthContext(context, connection, parameters);
        return authHelper.getAuthType();
    }

    public static boolean isOAuth2(CallContext context) throws JiraException
    {
        return getAuthType(context) == AuthHelper.AuthType.OAUTH2;
    }

    /**
     * Create a response with an explicit error handler and request execution options.
     */
    public static RateLimitAwareResponseHandler createResponse(CallContext context, String resource, String method, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        ApiType apiType = JiraServerInfo.getApiType(context);
        return createResponse(context, resource, method, apiType, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler createResponse(CallContext context, String resource, String method, RequestOptions options) throws JiraException
    {
        ApiType apiType = JiraServerInfo.getApiType(context);
        return createResponse(context, resource, method, apiType, options);
    }

    /**
     * The null here is the request options. The overload it calls still attaches a
     * JiraErrorHandler for the connection.
     */
    public static RateLimitAwareResponseHandler createResponseNoHandler(CallContext context, String resource, String method) throws JiraException
    {
        ApiType apiType = JiraServerInfo.getApiType(context);
        return createResponse(context, resource, method, apiType, null);
    }

    public static RateLimitAwareResponseHandler createResponse(CallContext context, String resource, String method, ApiType apiType, RequestOptions options) throws JiraException
    {
        Context connection = (Context)context.getObject("connection");
        // Each response gets its own handler bound to the connection.
        JiraErrorHandler errorHandler = new JiraErrorHandler(connection);
        return createResponse(context, resource, method, apiType, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler createResponse(CallContext context, String resource, String method, ApiType apiType, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        HttpRequest request = createRequest(context, resource, method, apiType);
        // This runs after createRequest, so the handler receives whatever Accept-Language
        // applyAcceptLanguage set.
        copyAcceptLanguage(errorHandler, request);

        RateLimitAwareResponseHandler response = new RateLimitAwareResponseHandler(request, options);
        response.setErrorHandler(errorHandler);
        return response;
    }

    public static RateLimitAwareResponseHandler createResponse(HttpRequest request, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        // The request is used as given. Unlike the context-based overloads, no language is copied
        // to the handler.
        RateLimitAwareResponseHandler response = new RateLimitAwareResponseHandler(request, options);
        response.setErrorHandler(errorHandler);
        return response;
    }

    /**
     * Mirror the Accept-Language header to the error handler for consistent error messages.
     */
    public static void copyAcceptLanguage(JiraErrorHandler errorHandler, HttpRequest request)
    {
        errorHandler.setLanguage(request.getHeader("Accept-Language"));
    }

    /**
     * Build the absolute URL for an API request.
     */
    public static String buildUrl(String baseUrl, String resource, ApiType apiType)
    {
        if (Checks.startsWith(resource, "http://", true) || Checks.startsWith(resource, "https://", true))
        {
            // Absolute URL - use as-is
            return resource;
        }

        return baseUrl + getApiPrefix(apiType) + resource;
    }

    private static String getApiPrefix(ApiType apiType)
    {
        if (apiType == ApiType.AGILE)
        {
            return "/rest/agile/1.0/";
        }
        else if (apiType == ApiType.SOFTWARE)
        {
            return "/rest/software/1.0/";
        }
        else if (apiType == ApiType.REST_V3)
        {
            return "/rest/api/3/";
        }
        else if (apiType == ApiType.SERVICE_DESK)
        {
            return "/rest/servicedeskapi/";
        }
        else
        {
            // Default to REST API v2
            return "/rest/api/2/";
        }
    }

    /**
     * Return the base REST URL including API prefix.
     */
    public static String buildFullUrl(CallContext context, Context connection, ApiType apiType) throws JiraException
    {
        // Runs the full parameter and auth setup just to learn the base URL, then appends only the
        // prefix.
        Parameters parameters = buildParameters(context, connection);
        String baseUrl = resolveUrl(context, connection, parameters);
        return baseUrl + getApiPrefix(apiType);
    }

    // PreviousException is kept in the connection's storage
    public static void setPreviousException(Context connection, JiraException ex) throws JiraException
    {
        // The same "PreviousException" storage key is read by getPreviousException and by
        // applyAcceptLanguage.
        CoreUtils.putValue(connection.getStorage(), "PreviousException", ex);
    }

    public static JiraException getPreviousException(Context connection) throws JiraException
    {
        return (JiraException)CoreUtils.getValue(connection.getStorage(), "PreviousException");
    }

    public static void applyErrorPaths(HttpRequest request) throws JiraException
    {
        request.setErrorPaths(getErrorPaths());
    }

    public static Hashtable<String, String[]> getErrorPaths()
    {
        // A new table is built on each call, so one request's error paths never share a map with
        // another's.
        Hashtable<String, String[]> errorPaths = new Hashtable<String, String[]>();
        errorPaths.put("errormessagepath", ErrorPaths.MESSAGE_PATHS);
        errorPaths.put("errorcodepath", ErrorPaths.CODE_PATHS);
        return errorPaths;
    }

    /**
     * Attach a file to the request for upload.
     */
    public static void attachFile(HttpRequest request, String fileName, String data) throws JiraException
    {
        MultipartBuilder mpb = new MultipartBuilder();
        // The content is sent as the multipart field "file" under the given file name.
        mpb.addText(data).setField("file", fileName);
        mpb.applyTo(request);
    }

    /**
     * Attach a byte array file to the request for upload.
     */
    public static void attachFile(HttpRequest request, String fileName, byte[] data) throws JiraException
    {
        MultipartBuilder mpb = new MultipartBuilder();
        mpb.addBytes(data).setField("file", fileName);
        mpb.applyTo(request);
    }

    /**
     * Attach a streaming file to the request for upload.
     */
    public static void attachFile(HttpRequest request, String fileName, InputStream data) throws JiraException
    {
        MultipartBuilder mpb = new MultipartBuilder();
        mpb.addStream(data).setField("file", fileName);
        mpb.applyTo(request);
    }

    // The same entry points for callers that hold the statement context under one of its other
    // names (Request, Parameters, QueryContext ...) or the request as RestRequest: the statement
    // context is always a ResultDocument and the request an HttpRequest, so they are used as such.

    public static HttpRequest createRequest(ParameterContext context, String resource, String method, ApiType apiType) throws JiraException
    {
        return createRequest((CallContext)context, resource, method, apiType);
    }

    public static HttpRequest createRequestForApi(ParameterContext context, String resource, String method, String apiName) throws JiraException
    {
        return createRequestForApi((CallContext)context, resource, method, apiName);
    }

    /**
     * createRequestForApi under the name PagedJsonFetcher uses.
     */
    public static HttpRequest buildFullUrl(ParameterContext context, String resource, String method, String apiName) throws JiraException
    {
        return createRequestForApi((CallContext)context, resource, method, apiName);
    }

    public static HttpRequest createDefaultRequest(ParameterContext context, String resource, String method) throws JiraException
    {
        return createDefaultRequest((CallContext)context, resource, method);
    }

    public static RateLimitAwareResponseHandler createResponse(ParameterContext context, String resource, String method, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse((CallContext)context, resource, method, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler createResponse(ParameterContext context, String resource, String method, RequestOptions options) throws JiraException
    {
        return createResponse((CallContext)context, resource, method, options);
    }

    public static RateLimitAwareResponseHandler createResponseNoHandler(ParameterContext context, String resource, String method) throws JiraException
    {
        return createResponseNoHandler((CallContext)context, resource, method);
    }

    /**
     * createResponse under the names JiraUtils, IssueBulkInsert and QueueIssueCollector use.
     */
    public static RateLimitAwareResponseHandler create(ParameterContext context, String resource, String method, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse(context, resource, method, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler sendQuery(ParameterContext context, String resource, String method, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse(context, resource, method, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler create(ParameterContext context, String resource, String method, ApiType apiType, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse((CallContext)context, resource, method, apiType, errorHandler, options);
    }

    public static RateLimitAwareResponseHandler createResponse(RestRequest request, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse((HttpRequest)request, errorHandler, options);
    }

    /**
     * createResponse under the name PagedJsonFetcher uses.
     */
    public static RateLimitAwareResponseHandler newRequest(HttpRequest request, JiraErrorHandler errorHandler, RequestOptions options) throws JiraException
    {
        return createResponse(request, errorHandler, options);
    }

    /**
     * buildFullUrl under the name JqlArchiveStep uses.
     */
    public static String buildUrl(ParameterContext context, Context connection, ApiType apiType) throws JiraException
    {
        return buildFullUrl((CallContext)context, connection, apiType);
    }

    /**
     * The base URL the statement's requests go to, without the API prefix.
     */
    public static String getBaseUrl(ParameterContext context) throws JiraException
    {
        // Same resolution as buildFullUrl, but without the API prefix.
        CallContext callContext = (CallContext)context;
        Context connection = (Context)callContext.getObject("connection");
        return resolveUrl(callContext, connection, buildParameters(callContext, connection));
    }

    public static void setPreviousException(Context connection, QueryException ex) throws JiraException
    {
        // Writes the same "PreviousException" key as the JiraException overload.
        CoreUtils.putValue(connection.getStorage(), "PreviousException", ex);
    }

    /**
     * Attach the file at the path (its bytes) to the request for upload (IssueBulkInsert's
     * FilePath).
     */
    public static void attachFile(RestRequest request, String fileName, String filePath) throws JiraException
    {
        try {
            // The whole file is read into memory. An IOException is rethrown as a
            // ProviderException carrying its message and cause.
            attachFile((HttpRequest)request, fileName, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(filePath)));
        } catch (java.io.IOException e) {
            throw new ProviderException(Exceptions.getMessage(e), e);
        }
    }

    /**
     * attachFile of bytes under the name IssueBulkInsert uses.
     */
    public static void attachContent(RestRequest request, String fileName, byte[] data) throws JiraException
    {
        attachFile((HttpRequest)request, fileName, data);
    }
}

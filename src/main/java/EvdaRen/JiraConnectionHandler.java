/*
 * Specializes HttpRequestHandler for an issue-tracker REST API. configure reads parser and
 * filtering settings from connection properties. authenticate chooses anonymous access, OAuth 1
 * signing or the base scheme, and prepareRequestBody can add a multipart file upload. createClient
 * builds a JSON client whose parser is given this handler. handleError maps failures through
 * handleJiraError; after a non-English Accept-Language, it stores the first error under
 * "OrigMessage" in the request state and asks for one retry, on which addLanguageHeaders omits the
 * language headers and handleError falls back to the stored error. onHeader records the rate-limit
 * delay used for throttled errors, and onRetry checks the account headers on the first retry.
 */
package EvdaRen;

import java.io.InputStream;
import java.util.Hashtable;

public class JiraConnectionHandler
  extends HttpRequestHandler
{
  /**
   * Milliseconds to wait after throttling; stays -1 until an X-Ratelimit-Reset header is parsed.
   */
  private int retryAfterMs = -1;
  /**
   * When true, isInvalidFieldMessage always returns false, so messages about unknown keys or
   * fields never become "row not found".
   */
  private boolean strictFiltering;
  
  public JiraConnectionHandler() {}
  
  public JiraConnectionHandler(RequestContext conn)
    throws JiraException
  {
    super(conn);
  }
  
  public JiraConnectionHandler(RequestContext conn, DataClient client)
  {
    super(conn, client);
  }
  
  @Override
  public void configure(String conn, String query)
    throws JiraException
  {
    // Read before super.configure. The repeat-tags flag defaults to true and reaches the parser
    // only when the client is a JsonDataClient.
    boolean allRepeatTags = Utils.getBoolean(this.connection.getProperty("GetAllRepeatElementTags"), true);
    this.strictFiltering = Utils.getBoolean(this.connection.getProperty("useStrictFiltering"), false);
    if ((this.client instanceof JsonDataClient)) {
      ((JsonDataClient)this.client).parser.setAllRepeatElementTags(allRepeatTags);
    }
    super.configure(conn, query);
  }
  
  @Override
  public void authenticate()
    throws JiraException
  {
    // Anonymous requests get no credentials at all.
    if (Utils.equalsIgnoreCase(this.connection.getProperty("authscheme"), "Anonymous")) {
      return;
    }
    // With usesso on, nothing is set here and the base authenticate is not called either.
    if (!Utils.parseBoolean(this.connection.getProperty("usesso"), false))
    {
      String token = this.connection.getProperty("token");
      if (Utils.equalsIgnoreCase(this.connection.getProperty("resolvedAuthType"), "oauth1"))
      {
        if (Utils.isEmpty(token)) {
          // OAuth 1 signing needs an access token, so this fails before any header is built.
          throw ErrorFactory.create(196611, ErrorCategory.OAUTH, "You must provide the OAuth access token. Refer to the help documentation to obtain the access token.");
        }
        // The header is computed from the request's current URL and method.
        this.request.setAuthorization(OAuth1Signer.buildAuthorizationHeader(this.connection, ((HttpRequest)this.request).getUrl(), this.request.getMethod()));
      }
      else
      {
        super.authenticate();
      }
    }
  }
  
  @Override
  public void prepareRequestBody(String body)
    throws JiraException
  {
    // The base body is prepared first; when multipart is enabled, the upload content is then
    // applied to the same request.
    super.prepareRequestBody(body);
    MultipartBuilder helper = new MultipartBuilder();
    if (Utils.parseBoolean(this.connection.getProperty("usemultipart"), false))
    {
      this.request.setHeader("X-Atlassian-Token", "nocheck");
      
      String fileName = Utils.valueOrDefault(this.connection.getProperty("filename"), "");
      // Sources are tried in order: base64 content, then a file path, then a stream object. The
      // first one present becomes the part named "file", with the given file name or an empty one.
      if (!Utils.isEmpty(this.connection.getProperty("ContentEncoded"))) {
        helper.addContent(Utils.decodeBase64(this.connection.getProperty("ContentEncoded"))).withName("file", fileName);
      } else if (!Utils.isEmpty(this.connection.getProperty("FilePath"))) {
        helper.addFile(this.connection.getProperty("FilePath")).withName("file", fileName);
      } else if ((this.connection.getObject("stream:content") != null)) {
        helper.addStream((InputStream)this.connection.getObject("stream:content")).withName("file", fileName);
      } else {
        // A multipart request with none of the three sources is rejected.
        throw Errors.create(0, "Column '{0}' or '{1}' is required.", 
          new Object[] { "FilePath", "ContentEncoded" });
      }
      helper.applyTo(this.request);
    }
  }
  
  @Override
  public DataClient createClient()
    throws JiraException
  {
    JsonDataClient jiraClient = new JsonDataClient(this.connection, false);
    jiraClient.parser.setElementMode(ElementMode.STANDARD);
    jiraClient.parser.setSeparator('_');
    jiraClient.parser.setFormat("json");
    
    // Hands this handler to the parser; it is set before initialize like the other parser
    // settings.
    jiraClient.parser.setHandler(this);
    
    // Integer.MAX_VALUE leaves the parser's limit effectively unbounded.
    jiraClient.parser.setLimit(Integer.MAX_VALUE);
    jiraClient.initialize();
    return jiraClient;
  }
  
  @Override
  public void addLanguageHeaders()
    throws JiraException
  {
    super.addLanguageHeaders();
    
    // OrigMessage is present only during the English retry set up in handleError, so the language
    // headers are left out then.
    Object origMessage = SearchSettingsFactory.get(SearchSettingsFactory.getRequestState(this.connection), "OrigMessage");
    if ((origMessage == null) && (!Utils.isEmpty(this.connection.getProperty("acceptLanguage"))))
    {
      this.request.setHeader("Accept-Language", this.connection.getProperty("AcceptLanguage"));
      this.request.setHeader("X-Force-Accept-Language", "true");
    }
  }
  
  @Override
  public void handleError(Exception e)
    throws JiraException
  {
    if (e == null) {
      return;
    }
    // A stored OrigMessage means this call handles the retry that was sent without language
    // headers.
    Object origError = SearchSettingsFactory.get(SearchSettingsFactory.getRequestState(this.connection), "OrigMessage");
    if (origError != null) {
      try
      {
        handleJiraError(e);
      }
      catch (JiraException ex)
      {
        // Fatal errors from the retry are thrown as they are. Any other mapping failure is
        // replaced by mapping the error from the first, localized attempt.
        throwIfFatal(ex);
        
        handleJiraError((Exception)origError);
      }
    } else if ((Utils.isEmpty(this.request.getHeader("Accept-Language"))) || 
      (isEnglishLocale(this.request.getHeader("Accept-Language"))))
    {
      // With no language header or an English one, the error is mapped directly with no retry.
      handleJiraError(e);
    }
    else
    {
      try
      {
        // handleJiraError matches English message text, so a localized message may not be
        // recognized. When mapping fails with a non-fatal error, the request is retried once.
        handleJiraError(e);
      }
      catch (JiraException ex)
      {
        throwIfFatal(ex);
        
        // remember the original error so the retry in English can report it
        SearchSettingsFactory.put(SearchSettingsFactory.getRequestState(this.connection), "OrigMessage", e);
        
        RetryPolicy reconnectPlan = new RetryPolicy();
        // One retry only; the next attempt finds OrigMessage and does not retry again.
        reconnectPlan.setMaxRetries(1);
        ErrorInfo.Builder idec = new ErrorInfo.Builder();
        throw ErrorHelper.createRetryError(idec
          .category(ErrorCategory.DATA_SOURCE)
          .code(0)
          .put(Errors.MESSAGE_KEY, Utils.getMessage(e))
          .put("exception.message", "Retrying error as it is non english")
          .build(), reconnectPlan, e);
      }
    }
  }
  
  /**
   * Maps an error to an exception, and returning normally means the error is ignored. Checks run
   * in order: a 403 status, the sprint messages, the epic text, then either the generic branch or
   * "row not found".
   */
  public void handleJiraError(Exception e)
    throws JiraException
  {
    if (e == null) {
      return;
    }
    String msg = Utils.cleanMessage(Utils.getMessage(e));
    Hashtable resultHeaders = this.response.getHeaders();
    // A 403 is reported as forbidden before any message text is examined.
    if (this.response.getStatusCode() == 403) {
      throw Errors.wrap(e, 262146, "[403] Forbidden error. {0}", 
        new Object[] { msg });
    }
    boolean sprintMessage = (msg.contains("The board does not support sprints")) || 
      (msg.contains("The board doesn't support sprints")) || 
      (msg.contains("This board has no columns with a mapped status")) || 
      (msg.contains("The board must be ordered by Rank in order to add a sprint"));
    // Board messages about sprints are swallowed: the method returns without throwing.
    if (sprintMessage) {
      return;
    }
    if (Utils.equalsIgnoreCase(msg, "gh.epic.error.not.found.")) {
      throw Errors.wrap(e, 262146, 
        "The [Epic Link] must specify the Key column of an issue of type 'Epic'", 
        new Object[0]);
    }
    boolean permissionError = (this.response.getStatusCode() > 400) && 
      (Utils.contains(msg, "You do not have the permission to see the specified issue.", true));
    
    boolean isCustomFieldOptionsError = (Utils.equalsIgnoreCase(this.connection.getProperty("tablename"), "IssueCustomFieldOptions")) && 
      (this.response.getStatusCode() == 400) && ((
      Utils.contains(msg, "does not support options.", true)) || (
      Utils.contains(msg, "doesn't support options.", true)) || 
      (Utils.contains(msg, "Global context does not exist for the field", true)));
    // The generic branch runs unless the error looks like a missing row outside stored procedures
    // and connection tests, or is a custom-field-options or permission error. A missing row here
    // means a 404 or an invalid-field message. Every excluded case ends as "A row with that key
    // was not found". Example: a 404 on a plain query becomes that error, but the same 404 with
    // IsTestConnection true takes the generic branch.
    if ((((this.response.getStatusCode() != 404) && 
      (!isInvalidFieldMessage(msg))) || 
      (Utils.parseBoolean(this.connection.getProperty("IsStoredProcedure"), false)) || 
      (Utils.parseBoolean(this.connection.getProperty("IsTestConnection"), false))) && 
      (!isCustomFieldOptionsError) && 
      (!permissionError))
    {
      if ((msg.contains("You cannot edit")) || 
        (msg.contains("Unauthorized")) || 
        (msg.contains("HTTP protocol error. 401")))
      {
        if (Utils.parseBoolean(this.connection.getProperty("IsLDAP"), false))
        {
          // For LDAP, the session's stored cookies are cleared before the session error is raised.
          SearchSettingsFactory.put(SearchSettingsFactory.getSessionState(this.connection), "Cookies", null);
          ErrorInfo.Builder idec = new ErrorInfo.Builder();
          throw ErrorHelper.createSessionError(idec
            .category(ErrorCategory.DATA_SOURCE)
            .code(262147)
            .put(Errors.MESSAGE_KEY, msg)
            .build(), e);
        }
        // Only a 401 under the OAuth scheme becomes an authentication error, and
        // IgnorePermissionsErrors turns even that into the generic message below.
        if ((!Utils.parseBoolean(this.connection.getProperty("IgnorePermissionsErrors"), false)) && 
          (this.response.getStatusCode() == 401) && (Utils.equalsIgnoreCase(this.connection
          .getProperty("authscheme"), "OAuth")))
        {
          ErrorInfo.Builder idec = new ErrorInfo.Builder();
          throw ErrorHelper.createAuthError(idec
            .category(ErrorCategory.DATA_SOURCE)
            .code(262147)
            .put(Errors.MESSAGE_KEY, msg)
            .build(), e);
        }
        throw Errors.create(262147, "You are not authorized for this operation.", new Object[0]);
      }
      if (ErrorHelper.isThrottled(e))
      {
        // Throttled errors are rethrown unchanged apart from the retry delay; the cast requires e
        // to be a JiraException here.
        ErrorHelper.setRetryAfter((JiraException)e, this.retryAfterMs);
        throw ((JiraException)e);
      }
      // Looks up the lowercase header name; an HTML response means the URL reached a web page
      // rather than the API.
      if ((resultHeaders.containsKey("content-type")) && 
        (Utils.contains((String)resultHeaders.get("content-type"), "html", true))) {
        throw Errors.wrap(e, 327683, 
          "The configured URL does not appear to point to a Jira instance. If Jira is hosted under a subpath (e.g., /jira), please update the URL to include the correct path.", 
          new Object[0]);
      }
      throw ErrorHelper.wrap(e, ErrorCategory.DATA_SOURCE);
    }
    throw ErrorHelper.createDataError(new ErrorInfo.Builder().category(ErrorCategory.DATA_SOURCE).code(262146).put(Errors.MESSAGE_KEY, "A row with that key was not found").build());
  }
  
  /**
   * Connection, authentication and throttling errors are rethrown, so they bypass both the English
   * retry and the fallback to the stored error.
   */
  private void throwIfFatal(JiraException e)
    throws JiraException
  {
    if ((ErrorHelper.isConnectionError((Exception)e)) || 
      (ErrorHelper.isAuthError((Exception)e)) || 
      (ErrorHelper.isThrottled((Exception)e))) {
      throw e;
    }
  }
  
  @Override
  public void onHeader(String headerName, String headerValue)
  {
    if (Utils.equalsIgnoreCase(headerName, "X-Ratelimit-Reset")) {
      try
      {
        // Example: a reset time 5 s ahead gives about 5100 ms. A parse failure keeps the previous
        // value.
        this.retryAfterMs = ((int)(DateTimeValue.parse(headerValue, false, true).getTime() - 
          DateTimeValue.now().getTime()) + 100);
      }
      catch (JiraException ignored) {}
    }
  }
  
  @Override
  public void onStatus(int status, String statusText)
  {
    // Only the first nonzero status is recorded; a pending error is never overwritten.
    if ((this.pendingError == null) && (status != 0)) {
      this.pendingError = new DeferredError(new ErrorInfo.Builder().category(ErrorCategory.DATA_SOURCE).message(statusText).code(262149).build()).withCallback(new HttpRequestHandler.ErrorCallback());
    }
  }
  
  private boolean isInvalidFieldMessage(String message)
  {
    // By operator precedence, the last alternative needs both "for field " and "is invalid" in the
    // same message.
    return 
      (!this.strictFiltering) && (((message.contains("does not exist for the field")) || 
      (message.contains("for field 'key' is invalid")) || 
      (message.contains("for field 'id' is invalid")) || 
      (message.contains("does not exist for field")) || 
      (message.contains("Issue does not exist or you do not have permission to see it")) || (Utils.contains(message, "for field ", 
      true)) && (Utils.contains(message, "is invalid", true))));
  }
  
  @Override
  public void onRetry(int numtries)
  {
    super.onRetry(numtries);
    // onRetry declares no checked exceptions, so a failed check is stored in pendingError instead
    // of being thrown.
    try
    {
      // Only the first retry checks the session.
      if (numtries == 1) {
        verifySession();
      }
    }
    catch (JiraException e)
    {
      this.pendingError = e;
    }
  }
  
  private void verifySession()
    throws JiraException
  {
    // Test mode means an HTTP test file is being replayed and none is being generated; it is the
    // default for skipping the account check.
    boolean testMode = (
      !Utils.isEmpty(this.connection.getProperty("HTTPTestFile"))) && 
      (Utils.isEmpty(this.connection.getProperty("GenerateHTTPTestFile")));
    
    boolean skipHeadersCheck = Utils.parseBoolean(this.connection
      .getProperty("__SkipAccountHeader"), testMode);
    
    String authScheme = this.connection.getProperty("authscheme");
    
    boolean isPAT = Utils.equalsIgnoreCase(authScheme, "PAT");
    boolean isToken = Utils.equalsIgnoreCase(authScheme, "APIToken");
    boolean isBasic = Utils.equalsIgnoreCase(authScheme, "Basic");
    // Only the PAT, APIToken and Basic schemes are checked.
    if (((!isToken) && (!isBasic) && (!isPAT)) || (skipHeadersCheck)) {
      return;
    }
    Hashtable resultHeaders = this.response.getHeaders();
    
    String loginReason = (String)resultHeaders.get("x-seraph-loginreason");
    // A login-reason header with any value other than the three failure values counts as a valid
    // login.
    if ((loginReason != null) && 
      (!Utils.equalsIgnoreCase(loginReason, "AUTHENTICATION_DENIED")) && 
      (!Utils.equalsIgnoreCase(loginReason, "AUTHENTICATED_FAILED")) && 
      (!Utils.equalsIgnoreCase(loginReason, "AUTHORISATION_FAILED"))) {
      return;
    }
    // For PAT, an anonymous user name without an OK reason or a session id means the token was not
    // honored.
    if (isPAT)
    {
      String username = (String)resultHeaders.get("x-ausername");
      String sessionId = (String)resultHeaders.get("x-asessionid");
      if ((Utils.equalsIgnoreCase(username, "anonymous")) && 
        ((!Utils.equalsIgnoreCase(loginReason, "OK")) || (sessionId == null))) {
        throw Errors.create(0, "Current credentials might not be valid anymore but the current operation can be executed anonymously. Switch to AuthScheme=Anonymous or recheck the given credentials.", new Object[0]);
      }
    }
    else if ((String)resultHeaders.get("x-aaccountid") == null)
    {
      // For APIToken and Basic, a missing account-id header means the request ran anonymously.
      throw Errors.create(0, "Current credentials might not be valid anymore but the current operation can be executed anonymously. Switch to AuthScheme=Anonymous or recheck the given credentials.", new Object[0]);
    }
  }
  
  private boolean isEnglishLocale(String lang)
  {
    String[] langs = { "en", "en-US", "en-GB", "en-CA", "en-AU", 
      "en-NZ", "en-IE", "en-IN", "en-SG", "en-ZA" };
    
    // A header with a tag outside this list, such as fr-FR, counts as non-English and enables the
    // retry path.
    return Utils.containsString(langs, lang, true);
  }
}

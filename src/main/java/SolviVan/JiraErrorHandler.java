/*
 * Turns a failed response from a remote REST service into the error the caller sees, or lets it
 * pass. Per-request state such as content type, retry delay, issue key, table, operation, language
 * and request id is set through the setters before handleResponse, which reads it along with
 * settings from the config. For a given error it logs parse failures and may swallow them when
 * configured. Otherwise it runs a fixed chain of checks, each of which throws a more specific
 * exception when it matches. An error that no check claims is rethrown unless the
 * anonymous-operation case lets it pass.
 */
package SolviVan;

public class JiraErrorHandler implements ResponseErrorHandler {
   /**
    * Supplies the log level, flags and limits, and holds the previous exception between a request
    * and its retry.
    */
   private final Context config;
   private String fieldId;
   private boolean lenient;
   private OperationType operation;
   /**
    * -1 means no delay is known; handleRateLimit sets a retry delay, and takes the 503 path, only
    * when this is above zero.
    */
   private int retryAfter = -1;
   private String issueKey;
   private String contentType;
   private String language;
   /**
    * Languages treated as English; isEnglish also counts a null or empty language as English.
    */
   private static final String[] ENGLISH_LOCALES = new String[]{"en", "en-US", "en-GB"};
   private String requestId;
   /**
    * Null unless initContextBuffer enables it; it keeps recent response chunks for the parse-error
    * log.
    */
   private RingBuffer contextBuffer;
   /**
    * Any of these texts in a message makes a SELECT error count as row not found, whatever the
    * status code.
    */
   private static final String[] KNOWN_ERROR_MESSAGES = new String[]{
      "The board does not support sprints",
      "The board doesn't support sprints",
      "This board has no columns with a mapped status",
      "The board must be ordered by Rank in order to add a sprint",
      "Issue does not exist or you do not have permission to see it.",
      "Unrecognized permission",
      "Illegal application access key",
      "Bad value",
      "Illegal value State for param state."
   };

   public JiraErrorHandler(Context config) {
      this.config = config;
      this.initContextBuffer();
   }

   /**
    * The buffer exists only when the log level is at least 3 and ErrorContextChunkCount is
    * positive; otherwise appendContext does nothing and only the request id is logged.
    */
   private void initContextBuffer() {
      int chunkCount = 0;
      if (this.config.getLogLevel() >= 3) {
         chunkCount = this.config.getInt("ErrorContextChunkCount", 0);
      }

      if (chunkCount > 0) {
         this.contextBuffer = new RingBuffer(chunkCount);
      }
   }

   @Override
   public void handleResponse(int statusCode, byte[] body, DriverException error) throws DriverException {
      // With a null error nothing happens, whatever the status code.
      if (error != null) {
         // Parse errors are logged first, whether or not they are suppressed afterwards.
         if (isParsingError(error)) {
            this.logParseError();
         }

         // With ContinueOnParsingException set, a parse error is logged, swallowed and none of the
         // checks below run.
         if (this.shouldContinueOnError(error)) {
            this.logSuppressedException(error);
         } else {
            // Each check below throws when it matches, so the first match wins. The 403 test comes
            // first, so any 403 becomes the forbidden error even when its message would match a
            // later check.
            String message = Checks.normalize(Checks.messageOf(error));
            this.checkAuthErrors(statusCode, error, message);
            // Placed before the message-based checks, so the first non-English failure becomes the
            // retry before any English text is compared.
            this.retryNonEnglish(error);
            this.checkHtmlResponse(error);
            checkEpicLinkError(error, message);
            this.checkRowNotFound(statusCode, message);
            // Rate-limited errors end here, rethrown with any retry delay attached.
            this.handleRateLimit(error, statusCode);
            // Reaching this point means no check matched; the error is thrown unless the
            // anonymous-operation case applies, in which case handleResponse returns normally.
            if (!this.isAnonymousRetryable(error)) {
               throw error;
            }
         }
      }
   }

   @Override
   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public void setRetryAfter(int retryAfter) {
      this.retryAfter = retryAfter;
   }

   public void setIssueKey(String issueKey) {
      this.issueKey = issueKey;
   }

   public void setFieldId(String fieldId) {
      this.fieldId = fieldId;
   }

   /**
    * setFieldId under the name some callers use: the table the request reads.
    */
   public void setTableName(String tableName) {
      this.setFieldId(tableName);
   }

   public void setLenient(boolean lenient) {
      this.lenient = lenient;
   }

   public void setOperation(OperationType operation) {
      this.operation = operation;
   }

   public void setLanguage(String language) {
      this.language = language;
   }

   private static boolean isParsingError(DriverException error) {
      return Checks.contains(Checks.messageOf(error), "Invalid JSON markup.", true)
         || error instanceof DriverSqlException && ((DriverSqlException)error).getCode() == 327685;
   }

   private boolean shouldContinueOnError(DriverException error) {
      return isParsingError(error) && this.config.getBoolean("ContinueOnParsingException", false);
   }

   /**
    * Exceptions raised while logging are caught and dropped.
    */
   private void logSuppressedException(DriverException error) {
      try {
         this.config.getLogger().log(3, LogCategory.ERROR, "Suppressed exception message: " + Checks.messageOf(error));
         this.config.getLogger().log(3, LogCategory.ERROR, "Suppressed exception stacktrace: " + Checks.stackTraceOf(error));
      } catch (Exception ignored) {
      }
   }

   public void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   public void appendContext(char[] chars, int offset, int length) {
      if (this.contextBuffer != null) {
         this.contextBuffer.append(chars, offset, length);
      }
   }

   /**
    * Logs the request id, or Unknown when none was set, and then the retained chunks if there are
    * any.
    */
   private void logParseError() {
      try {
         this.config
            .getLogger()
            .log(3, LogCategory.ERROR, Checks.format("Parsing error occurred while processing the response with Id: {0}.", Checks.orDefault(this.requestId, "Unknown")));
         if (this.contextBuffer != null && this.contextBuffer.hasContent()) {
            this.config.getLogger().log(3, LogCategory.ERROR, "Failed parsing context (last retained chunks): " + this.contextBuffer.getContents());
         }
      } catch (Exception ignored) {
      }
   }

   /**
    * Applies when the error is flagged as rate limited, or on a 503 that came with a positive
    * retryAfter.
    */
   private void handleRateLimit(DriverException error, int statusCode) throws DriverException {
      if (Errors.isRateLimited((Exception)error) || statusCode == 503 && this.retryAfter > 0) {
         long timeoutSeconds = this.config.getInt("RateLimitTimeout", 120);
         // RateLimitTimeout is in seconds and is compared with retryAfter in milliseconds. With
         // the default 120, a retryAfter of 150000 aborts with the timeout error, while 5000 sets
         // a delay of 5100 and rethrows. A timeout of 0 or less never aborts.
         if (timeoutSeconds > 0L && timeoutSeconds * 1000L < this.retryAfter) {
            throw ErrorFactory.create(
               262148,
               "Jira rate limit reached. The operation was aborted after exceeding the configured RateLimitTimeout ({0} seconds). Details: {1}.",
               timeoutSeconds,
               Checks.orDefault(this.issueKey, "Unknown")
            );
         }

         if (this.retryAfter > 0) {
            Errors.setRetryDelay(error, this.retryAfter + 100);
         }

         throw error;
      }
   }

   private void checkHtmlResponse(DriverException error) throws DriverException {
      // A content type containing html leads to the message about the URL and subpath.
      if (Checks.contains(this.contentType, "html", true)) {
         throw ErrorFactory.wrap(
            error,
            327683,
            "The configured URL does not appear to point to a Jira instance. If Jira is hosted under a subpath (e.g., /jira), please update the URL to include the correct path."
         );
      }
   }

   private static void checkEpicLinkError(DriverException error, String message) throws DriverException {
      if (Checks.contains(message, "gh.epic.error.not.found.", true)) {
         throw ErrorFactory.wrap(error, 262146, "The [Epic Link] must specify the Key column of an issue of type 'Epic'");
      }
   }

   /**
    * A 403 always throws. Other errors throw only when the message contains one of the three
    * authorization texts, and the scheme then picks which error is raised.
    */
   private void checkAuthErrors(int statusCode, DriverException error, String message) throws DriverException {
      AuthScheme.Kind scheme = AuthScheme.detect(this.config);
      if (statusCode == 403) {
         throw ErrorFactory.wrap(error, 262146, "[403] Forbidden error. {0}", message);
      } else if (Checks.contains(message, "You cannot edit", false)
         || Checks.contains(message, "Unauthorized", false)
         || Checks.contains(message, "HTTP protocol error. 401", false)) {
         // For LDAP the Cookies property is cleared before the authentication error is thrown.
         if (scheme == AuthScheme.Kind.LDAP) {
            ConnectionStringParser.setValue(this.config.getProperties(), "Cookies", null);
            throw Errors.wrapAuthException(new SqlError.Builder().type(ErrorType.DATA_SOURCE).code(262147).detail(ErrorFactory.MESSAGE, message).build(), error);
         } else if (!this.config.getBoolean("IgnorePermissionsErrors", false)
            && statusCode == 401
            && (scheme == AuthScheme.Kind.OAUTH1 || scheme == AuthScheme.Kind.OAUTH2)
            && !Checks.contains(message, "scope", true)) {
            throw Errors.wrapException(new SqlError.Builder().type(ErrorType.DATA_SOURCE).code(262147).detail(ErrorFactory.MESSAGE, message).build(), error);
         } else {
            // Every other matching case gets a generic message without the original text.
            throw ErrorFactory.create(262147, "You are not authorized for this operation.");
         }
      }
   }

   /**
    * Errors that isIgnorableError accepts are replaced by a row-not-found error with a fixed
    * message.
    */
   private void checkRowNotFound(int statusCode, String message) throws DriverSqlException {
      if (this.isIgnorableError(statusCode, message)) {
         throw Errors.toException(
            new SqlError.Builder().type(ErrorType.DATA_SOURCE).code(262146).detail(ErrorFactory.MESSAGE, "A row with that key was not found").build()
         );
      }
   }

   /**
    * DELETE and UPDATE each accept 404 or their own message. SELECT accepts the wider set below,
    * and any other operation, including a null one, accepts nothing.
    */
   private boolean isIgnorableError(int statusCode, String message) {
      if (this.operation == OperationType.DELETE) {
         return statusCode == 404 || Checks.contains(message, "does not exist", true);
      } else if (this.operation == OperationType.UPDATE) {
         return statusCode == 404 || Checks.contains(message, "could not find", true);
      } else if (this.operation != OperationType.SELECT) {
         return false;
      } else {
         // The no-permission text counts only with a status above 400.
         boolean noPermission = statusCode > 400 && Checks.contains(message, "You do not have the permission to see the specified issue.", true);
         // The options texts count only with a 400 status and the IssueCustomFieldOptions table,
         // set through setFieldId or setTableName.
         boolean noOptions = Checks.equalsText(this.fieldId, "IssueCustomFieldOptions")
            && statusCode == 400
            && (
               Checks.contains(message, "does not support options.", true)
                  || Checks.contains(message, "doesn't support options.", true)
                  || Checks.contains(message, "Global context does not exist for the field", true)
            );
         return statusCode == 404 || this.isFieldError(message) || noOptions || noPermission || this.isKnownError(message, statusCode);
      }
   }

   /**
    * In lenient mode no field message counts. The last test needs both fragments, so a message
    * such as Value for field 'x' is invalid matches.
    */
   private boolean isFieldError(String message) {
      return !this.lenient
         && (
            Checks.contains(message, "does not exist for the field", false)
               || Checks.contains(message, "for field 'key' is invalid", false)
               || Checks.contains(message, "for field 'id' is invalid", false)
               || Checks.contains(message, "does not exist for field", false)
               || Checks.contains(message, "Issue does not exist or you do not have permission to see it", false)
               || Checks.contains(message, "for field ", true) && Checks.contains(message, "is invalid", true)
         );
   }

   private boolean isKnownError(String message, int statusCode) {
      // The bad-request case needs status 400 and both stored fragments; the list below is checked
      // for any status.
      boolean badRequest = statusCode == 400
         && Checks.contains(message, ErrorFactory.BAD_REQUEST_MESSAGES[0], true)
         && Checks.contains(message, ErrorFactory.BAD_REQUEST_MESSAGES[1], true);
      if (badRequest) {
         return true;
      } else {
         for (String known : KNOWN_ERROR_MESSAGES) {
            if (Checks.contains(message, known, true)) {
               return true;
            }
         }

         return false;
      }
   }

   // non-English messages cannot be matched, so the request is retried once
   private void retryNonEnglish(DriverException error) throws DriverException {
      // A stored previous exception marks that the retry already happened. When one is set, or the
      // language is English, nothing is thrown and the other checks run.
      DriverException previous = RestRequestBuilder.getPreviousException(this.config);
      if (!isEnglish(this.language) && previous == null) {
         // Stored before throwing, so a later call with the same config finds it and does not
         // retry again.
         RestRequestBuilder.setPreviousException(this.config, error);
         RetryOptions retryOptions = new RetryOptions();
         retryOptions.setMaxRetries(1);
         throw Errors.wrapRetryable(
            new SqlError.Builder()
               .type(ErrorType.DATA_SOURCE)
               .code(0)
               .detail(ErrorFactory.MESSAGE, Checks.messageOf(error))
               .detail("exception.message", "Retrying error as it is non english")
               .build(),
            retryOptions,
            error
         );
      }
   }

   private static boolean isEnglish(String language) {
      // For example en-AU is not in the list, so it counts as non-English and is retried.
      return Checks.isNullOrEmpty(language) || Checks.inArray(ENGLISH_LOCALES, language, true);
   }

   /**
    * Only the exact anonymous-credentials text qualifies. __SkipAccountHeader then decides, and
    * when unset it defaults to true whenever httptestfile is set.
    */
   private boolean isAnonymousRetryable(DriverException error) {
      if (Checks.contains(
         Checks.normalize(Checks.messageOf(error)),
         "Current credentials might not be valid anymore but the current operation can be executed anonymously. Switch to AuthScheme=Anonymous or recheck the given credentials.",
         true
      )) {
         return this.config.getBoolean("__SkipAccountHeader", !Checks.isNullOrEmpty(this.config.getString("httptestfile")));
      } else {
         return false;
      }
   }
}

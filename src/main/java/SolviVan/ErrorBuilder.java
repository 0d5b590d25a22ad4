package SolviVan;

import java.text.MessageFormat;

/**
 * Builds the errors that functions and the engine throw. Messages take {0}-style placeholders;
 * a single quote in a message is plain text.
 */
public class ErrorBuilder {
    /**
     * The error to throw for a message of a category (such as "Function"); the arguments, if any,
     * fill the message's placeholders.
     */
    public static QueryException build(String category, String message, Object[] args) {
        return new QueryException(args == null || args.length == 0 ? message : format(message, args));
    }

    /**
     * The text of a message.
     */
    public static String format(String message) {
        return message;
    }

    /**
     * The text of a message with its placeholders filled.
     */
    public static String format(String message, Object[] args) {
        return new MessageFormat(message.replace("'", "''")).format(args);
    }

    // The provider's errors. Every builder below creates a DriverSqlException, the last of the
    // driver error's names, carrying the code (and, when it wraps an error of a reply, that reply's
    // HTTP status). The other names of these builders (Errors, ErrorFactory, ExceptionFactory,
    // MessageFactory, ProviderErrors, ClientErrors, ServerErrors, RestExceptions, util) inherit them.

    /** The property whose value is an error's message (ErrorKeys.MESSAGE). */
    public static final String MESSAGE = ErrorKeys.MESSAGE;

    /**
     * The two parts of a 400 reply's message that together mean that a value the query names does
     * not exist (JiraErrorHandler treats it as a missing row).
     */
    public static final String[] BAD_REQUEST_MESSAGES = new String[] {
        "does not exist", "you do not have permission to view it"
    };

    private static String text(String message, Object[] args) {
        if (message == null) {
            return "";
        }
        return args == null || args.length == 0 ? message : format(message, args);
    }

    private static ProviderException withStatusOf(ProviderException error, Throwable cause) {
        for (Throwable t = cause; t != null; t = t.getCause()) {
            if (t instanceof QueryException && ((QueryException)t).getStatusCode() != 0) {
                error.setStatusCode(((QueryException)t).getStatusCode());
                break;
            }
        }
        return error;
    }

    /**
     * create under the name some callers use.
     */
    public static ProviderException build(int code, String message, Object[] args) {
        return create(code, message, args);
    }

    /**
     * The error of a code; the arguments fill the message's {0}-style placeholders.
     */
    public static ProviderException create(int code, String message, Object... args) {
        ProviderException error = new DriverSqlException(text(message, args));
        error.setCode(code);
        return error;
    }

    /**
     * The error of a type (code 0), its message's placeholders filled.
     */
    public static ProviderException format(ErrorType type, String message, Object[] args) {
        return create(0, type, message, args);
    }

    /**
     * The error of a code and a type.
     */
    public static ProviderException create(int code, ErrorType type, String message, Object... args) {
        ProviderException error = create(code, message, args);
        error.setErrorType(type);
        return error;
    }

    /**
     * The exception to throw for a built error.
     */
    public static ProviderException create(SqlError error) {
        return toException(error, null);
    }

    /**
     * The exception to throw for a built error; the cause, if any, is kept with its HTTP status.
     */
    public static ProviderException toException(SqlError error, Throwable cause) {
        String message = error.getMessage() == null ? "" : error.getMessage();
        ProviderException e = cause == null ? new DriverSqlException(message) : new DriverSqlException(message, cause);
        e.setCode(error.getCode());
        e.setErrorType(error.getType());
        return withStatusOf(e, cause);
    }

    public static ProviderException wrap(SqlError error) {
        return toException(error, null);
    }

    public static ProviderException toQueryException(SqlError error) {
        return toException(error, null);
    }

    public static ProviderException fromMessage(ErrorMessage message) {
        return toException(message, null);
    }

    /**
     * A built error raised for an authentication failure; the failed request's error is its cause.
     */
    public static ProviderException wrapAuthException(SqlError error, Throwable cause) {
        return toException(error, cause);
    }

    public static ProviderException wrapException(SqlError error, Throwable cause) {
        return toException(error, cause);
    }

    /**
     * A built error that the request runners (RequestRunner and its names) retry as the options
     * say.
     */
    public static ProviderException wrapRetryable(SqlError error, RetryOptions options, Throwable cause) {
        ProviderException e = toException(error, cause);
        e.setRetryOptions(options != null ? options : new RetryOptions());
        e.setRetryDelay(e.getRetryOptions().getDelay());
        return e;
    }

    /**
     * The error of a code with another error as its cause; the cause's HTTP status is kept.
     */
    public static ProviderException wrap(Exception cause, int code, String message, Object... args) {
        ProviderException error = new DriverSqlException(text(message, args), cause);
        error.setCode(code);
        return withStatusOf(error, cause);
    }

    public static ProviderException wrap(ErrorType type, Exception cause, String message, Object... args) {
        ProviderException error = wrap(cause, 0, message, args);
        error.setErrorType(type);
        return error;
    }

    public static ProviderException newException(int code, String message, Object[] args) {
        return create(code, message, args);
    }

    public static ProviderException createError(int code, String message, Object[] args) {
        return create(code, message, args);
    }

    public static ProviderException wrapError(Exception cause, int code, String message, Object[] args) {
        return wrap(cause, code, message, args);
    }

    /**
     * The built error (not yet an exception) of a code.
     */
    public static SqlError newError(int code, String message, Object[] args) {
        return new SqlError.Builder().code(code).message(text(message, args)).build();
    }

    /**
     * Marks the error to be retried after the delay, in milliseconds.
     */
    public static void setRetryDelay(QueryException error, long delay) {
        error.setRetryDelay(delay);
    }

    /**
     * True when the error, or an error it wraps, came from a reply with HTTP status 429.
     */
    public static boolean isRateLimited(Exception error) {
        return statusOf(error) == 429;
    }

    /**
     * True when the error means a missing row (code 262146) or came from a reply with HTTP status
     * 404.
     */
    public static boolean isNotFound(Exception error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof QueryException && ((QueryException)t).getCode() == 262146) {
                return true;
            }
        }
        return statusOf(error) == 404;
    }

    /**
     * The HTTP status of the reply the error came from, as text ("404"); empty when it came from no
     * reply.
     */
    public static String getStatusCode(Exception error) {
        int status = statusOf(error);
        return status == 0 ? "" : String.valueOf(status);
    }

    private static int statusOf(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof QueryException && ((QueryException)t).getStatusCode() != 0) {
                return ((QueryException)t).getStatusCode();
            }
        }
        return 0;
    }

    /**
     * The error's message, or its class name when it has none.
     */
    public static String getMessage(Throwable error) {
        return Exceptions.getMessage(error);
    }
}

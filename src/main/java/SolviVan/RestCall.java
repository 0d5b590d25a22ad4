package SolviVan;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sends an HttpRequest and reads the reply. A successful reply's body is handed to the JSON reader
 * the handler was made with (RequestOptions and its names), which fills the statement's rows; or it
 * is returned as text (send, readResponse, executeForString), or copied to an output stream
 * (getConnection().setOutput). A failed reply becomes error 262149 whose message is the status line
 * and the messages at the request's error paths; the error handler (JiraErrorHandler) maps it,
 * marks it for a retry or drops it.
 * <p>
 * While a reply is read, the subclasses see it through onHeader (each header), onText (each chunk of
 * the body), onStatus (a failed status), onElement (element type 1: the body's first element, before
 * it is read) and onFailure (the reader failed on the body).
 * <p>
 * The response handler's other names (HttpRequestBuilder, RequestExecutor, RestResponseHandler)
 * are its subclasses;
 * RateLimitAwareResponseHandler, the one RestRequestBuilder creates, is the last of them.
 */
public class RestCall {
    protected HttpRequest request;
    /** The JSON reader of a successful reply's body, or null. */
    protected RequestOptions options;
    protected ResponseErrorHandler errorHandler;
    /** The error of the request being handled, or null. */
    protected QueryException error;
    /** The settings of the request's connection. */
    protected ConnectionSettings settings;
    /** The transport of the request. */
    protected HttpConnection connection;
    private ResponseInfo response = new ResponseInfo();

    public RestCall(HttpRequest request, RequestOptions options) {
        this.request = request;
        this.options = options;
        this.settings = request.getSettings();
        this.connection = new HttpConnection(request);
    }

    public HttpRequest getRequest() {
        return request;
    }

    public RequestOptions getOptions() {
        return options;
    }

    /**
     * The JSON reader of a successful reply's body (any of the reader's names); null reads none.
     */
    public void setOptions(RequestOptions options) {
        this.options = options;
    }

    public void setErrorHandler(ResponseErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * The request's body text (sent as UTF-8). A request that already holds an upload (a
     * multipart/form-data body, MultipartBuilder) keeps it: the text does not replace it.
     */
    public void setBody(String body) {
        String type = request.getContentType();
        if (type != null && type.toLowerCase(java.util.Locale.ROOT).startsWith("multipart/")) {
            return;
        }
        request.setBody(body);
    }

    public HttpConnection getConnection() {
        return connection;
    }

    /**
     * The reply received last (before any, an empty one).
     */
    public ResponseInfo getResponse() {
        return response;
    }

    // ---- callbacks while a reply is read ----------------------------------------------------

    public void onHeader(String header, String value) {
    }

    public void onText(char[] buffer, int position, int count) throws Exception {
    }

    /**
     * A failed status: the first error of the request is kept.
     */
    public void onStatus(int code, String reason) {
        if (error == null && code != 0) {
            error = Errors.create(new SqlError.Builder().type(ErrorType.DATA_SOURCE).message(reason).code(262149).build());
        }
    }

    public void onElement(int elementType) {
    }

    public void onFailure(String reason, boolean[] seenFlags) {
    }

    // ---- running the request ----------------------------------------------------------------

    /**
     * Sends the request with the method ("get", "post" ...; null or empty: the request's own, see
     * HttpRequest.getMethod) and reads the reply.
     */
    public void execute(String method) throws DriverException {
        if (method != null && method.length() > 0) {
            request.setMethod(method);
        }
        run(request.getMethod());
    }

    public void execute() throws DriverException {
        execute(null);
    }

    public void executeGet() throws DriverException {
        execute("GET");
    }

    public void executePost() throws DriverException {
        execute("POST");
    }

    public void post() throws DriverException {
        execute("POST");
    }

    public void put() throws DriverException {
        execute("PUT");
    }

    /**
     * execute under the name JiraColumnBuilder uses.
     */
    public void process() throws DriverException {
        execute();
    }

    /**
     * Sends the request with the method and returns the reply's body text (empty when there is
     * none); the reader, if any, reads it as well.
     */
    public String send(String method) throws DriverException {
        execute(method);
        String text = response.getText();
        return text == null ? "" : text;
    }

    public String send() throws DriverException {
        return send(null);
    }

    public String readResponse(String method) throws DriverException {
        return send(method);
    }

    /**
     * Sends the request to the URL (in place of the request's) and returns the reply's body text.
     */
    public String executeForString(String url) throws DriverException {
        connection.setUrl(url);
        return send(null);
    }

    /**
     * The connect and read timeout: the Timeout setting in seconds (60 when not set), 0 for none.
     */
    protected int getTimeout() {
        int seconds = settings == null ? 60 : settings.getInt("Timeout", 60);
        return seconds > 0 ? seconds * 1000 : 0;
    }

    private void run(String method) throws DriverException {
        error = null;
        response = new ResponseInfo();
        ResponseInfo reply = response;
        ConnectionLog log = settings == null ? null : settings.getLogger();
        long started = System.currentTimeMillis();
        logRequest(log, method);
        try {
            int status = connection.send(method, getTimeout());
            reply.setStatus(status, connection.getReason());
            if (log != null) {
                log.log(2, Messages.HTTP, "Response: " + status + (reply.getReason() == null ? "" : " " + reply.getReason()) + " ("
                        + PlatformUtil.formatMillis(System.currentTimeMillis() - started) + ")");
            }
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() == null) {
                    continue;
                }
                for (String value : header.getValue()) {
                    reply.addHeader(header.getKey(), value);
                    onHeader(header.getKey(), value);
                }
            }
            if (errorHandler != null) {
                errorHandler.setContentType(reply.getContentType());
            }
            boolean failed = status >= 400;
            if (!failed && connection.getOutput() != null) {
                connection.copyBody();
                return;
            }
            byte[] body = connection.readBody();
            String text = readText(body, reply.getContentType());
            reply.setText(text);
            logReply(log, text);
            if (failed) {
                onStatus(status, failureMessage(status, reply.getReason(), text));
                raise(status, body);
                return;
            }
            if (text.trim().length() == 0) {
                return;
            }
            onElement(1);
            if (error != null) {
                raise(status, body);
            }
            if (options != null) {
                try {
                    options.parse(text);
                } catch (QueryException e) {
                    onFailure(Exceptions.getMessage(e), new boolean[] { true });
                    if (error == null) {
                        error = e;
                    }
                    raise(status, body);
                }
            }
        } catch (IOException e) {
            DriverException failure = new DriverSqlException(Exceptions.getMessage(e), e);
            if (errorHandler != null) {
                errorHandler.onError(connection.getUrl(), method, failure);
            }
            throw failure;
        } finally {
            connection.close();
        }
    }

    /**
     * Writes the request to the connection's log: its method and URL at Verbosity 2, its headers
     * (credentials masked) and body at 3.
     */
    private void logRequest(ConnectionLog log, String method) {
        if (log == null || !log.isLogged(2, Messages.HTTP)) {
            return;
        }
        log.log(2, Messages.HTTP, "Request: " + method + " " + connection.getUrl());
        if (!log.isLogged(3, Messages.HTTP)) {
            return;
        }
        Hashtable<String, String> headers = request.getHeaders();
        for (String name : headers.keySet()) {
            log.log(3, Messages.HTTP, "Request header: " + name + ": " + maskHeader(name, headers.get(name)));
        }
        byte[] body = request.getBody();
        if (body != null && body.length > 0) {
            log.log(3, Messages.HTTP, "Request body: " + new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Writes the reply's headers (cookies masked) and body to the connection's log at Verbosity 3. */
    private void logReply(ConnectionLog log, String text) {
        if (log == null || !log.isLogged(3, Messages.HTTP)) {
            return;
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    log.log(3, Messages.HTTP, "Response header: " + header.getKey() + ": " + maskHeader(header.getKey(), value));
                }
            }
        }
        log.log(3, Messages.HTTP, "Response body: " + text);
    }

    /**
     * A header's value for the log: the credentials of Authorization and Proxy-Authorization (the
     * scheme is kept) and the values of Cookie and Set-Cookie are written as "*****".
     */
    private static String maskHeader(String name, String value) {
        if (value == null) {
            return null;
        }
        if (name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Proxy-Authorization")) {
            int space = value.indexOf(' ');
            return (space > 0 ? value.substring(0, space + 1) : "") + "*****";
        }
        if (name.equalsIgnoreCase("Cookie") || name.equalsIgnoreCase("Set-Cookie")) {
            return "*****";
        }
        return value;
    }

    /**
     * Hands the request's error to the error handler, which throws it (mapped) or drops it; without
     * an error handler it is thrown.
     */
    private void raise(int status, byte[] body) throws DriverException {
        QueryException failure = error;
        if (failure == null) {
            return;
        }
        if (failure.getStatusCode() == 0) {
            failure.setStatusCode(status);
        }
        DriverException driverError;
        if (failure instanceof DriverException) {
            driverError = (DriverException)failure;
        } else {
            driverError = Errors.wrap(failure, failure.getCode(), Exceptions.getMessage(failure));
            driverError.setStatusCode(failure.getStatusCode());
        }
        if (errorHandler == null) {
            throw driverError;
        }
        errorHandler.handleResponse(status, body, driverError);
        error = null;
    }

    /**
     * The body as text, in the charset the Content-Type names (UTF-8 when it names none); each chunk
     * goes to onText.
     */
    private String readText(byte[] body, String contentType) throws DriverException {
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            int at = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (at >= 0) {
                String name = contentType.substring(at + 8).split(";")[0].trim().replace("\"", "");
                try {
                    charset = Charset.forName(name);
                } catch (RuntimeException e) {
                    charset = StandardCharsets.UTF_8;
                }
            }
        }
        String text = new String(body, charset);
        char[] chars = text.toCharArray();
        for (int start = 0; start < chars.length; start += 8192) {
            try {
                onText(chars, start, Math.min(8192, chars.length - start));
            } catch (QueryException e) {
                throw e;
            } catch (Exception e) {
                throw Errors.wrap(e, 0, Exceptions.getMessage(e));
            }
        }
        return text;
    }

    /**
     * The message of a failed reply: the status line ("HTTP protocol error. 404 Not Found.") and the
     * messages the reply's JSON holds at the request's error paths.
     */
    private String failureMessage(int status, String reason, String text) {
        StringBuilder message = new StringBuilder("HTTP protocol error. ").append(status);
        if (reason != null && reason.length() > 0) {
            message.append(' ').append(reason);
        }
        message.append('.');
        String[] paths = request.getErrorPaths().get("errormessagepath");
        RequestOptions document = new RequestOptions();
        document.setStrict(false);
        document.parse(paths == null ? null : text);
        if (paths != null) {
            for (String path : paths) {
                for (String value : document.getTexts(path)) {
                    if (value.trim().length() > 0) {
                        message.append(' ').append(value.trim());
                    }
                }
            }
        }
        return message.toString();
    }
}

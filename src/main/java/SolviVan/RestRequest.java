package SolviVan;

import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * One HTTP request to Jira as RestRequestBuilder builds it: the full URL, the headers
 * (Authorization, Accept, Content-Type ...), the body and the paths where an error reply keeps its
 * messages. A response handler (RestCall and its names) sends it and reads the reply. The other
 * name of the request (HttpRequest) is its subclass, which RestRequestBuilder creates.
 */
public class RestRequest {
    private final Parameters parameters;
    private final ConnectionSettings settings;
    private String url;
    private String method;
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private final Hashtable<String, String> headerNames = new Hashtable<String, String>();
    private byte[] body;
    private String authScheme;
    private String user;
    private String password;
    private Hashtable<String, String[]> errorPaths = new Hashtable<String, String[]>();

    /**
     * A request to the "url" of the parameters, for a connection of the settings.
     */
    public RestRequest(Parameters parameters, ConnectionSettings settings) {
        this.parameters = parameters;
        this.settings = settings;
        this.url = parameters == null ? null : parameters.get("url");
    }

    public Parameters getParameters() {
        return parameters;
    }

    /**
     * The settings of the connection the request is for.
     */
    public ConnectionSettings getSettings() {
        return settings;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The HTTP method: the one set, or else POST when a body is set and GET when none is.
     */
    public String getMethod() {
        if (method != null) {
            return method;
        }
        return body != null ? "POST" : "GET";
    }

    public void setMethod(String method) {
        this.method = method == null || method.length() == 0 ? null : method.toUpperCase(Locale.ROOT);
    }

    /**
     * Sets a header; an empty or null value removes it. Names are matched ignoring case.
     */
    public void setHeader(String name, String value) {
        String key = name.toLowerCase(Locale.ROOT);
        if (value == null || value.length() == 0) {
            headers.remove(key);
            headerNames.remove(key);
        } else {
            headers.put(key, value);
            headerNames.put(key, name);
        }
    }

    /**
     * A header's value, or null when it is not set.
     */
    public String getHeader(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The headers to send, by the names they were set with.
     */
    public Hashtable<String, String> getHeaders() {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (Enumeration<String> keys = headers.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            out.put(headerNames.get(key), headers.get(key));
        }
        return out;
    }

    public void setContentType(String contentType) {
        setHeader("Content-Type", contentType);
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    /**
     * The Authorization header ("Basic ...", "Bearer ..."); empty sends none.
     */
    public void setAuthorization(String authorization) {
        setHeader("Authorization", authorization);
    }

    /**
     * The scheme the request authenticates with; "None" for an anonymous request.
     */
    public void setAuthScheme(String authScheme) {
        this.authScheme = authScheme;
    }

    public String getAuthScheme() {
        return authScheme;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The text body, sent as UTF-8; null sends none.
     */
    public void setBody(String body) {
        this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * What an OAuth 1.0 signature is computed over: the method and the full URL, and after them a
     * form body (application/x-www-form-urlencoded), whose parameters are signed as well.
     */
    public String getRequestData() {
        String type = getContentType();
        boolean form = body != null && type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded");
        return getMethod() + " " + url + (form ? " " + new String(body, StandardCharsets.UTF_8) : "");
    }

    /**
     * The paths of an error reply's messages ("errormessagepath") and codes ("errorcodepath"), see
     * ErrorPaths.
     */
    public void setErrorPaths(Hashtable<String, String[]> errorPaths) {
        this.errorPaths = errorPaths == null ? new Hashtable<String, String[]>() : errorPaths;
    }

    public Hashtable<String, String[]> getErrorPaths() {
        return errorPaths;
    }
}

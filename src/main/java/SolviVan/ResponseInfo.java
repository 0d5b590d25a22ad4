package SolviVan;

import java.util.Hashtable;

/**
 * The reply a response handler (RestCall) received last: its status, its headers (by lower-case
 * name, the first value of each) and its body text.
 */
public class ResponseInfo {
    private int statusCode;
    private String reason;
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private String text;

    public int getStatusCode() {
        return statusCode;
    }

    void setStatus(int statusCode, String reason) {
        this.statusCode = statusCode;
        this.reason = reason;
    }

    /**
     * The reason phrase of the status line ("Unauthorized"), or null.
     */
    public String getReason() {
        return reason;
    }

    /**
     * The headers, by lower-case name ("x-seraph-loginreason").
     */
    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    void addHeader(String name, String value) {
        String key = name.toLowerCase(java.util.Locale.ROOT);
        if (!headers.containsKey(key) && value != null) {
            headers.put(key, value);
        }
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase(java.util.Locale.ROOT));
    }

    public String getContentType() {
        return getHeader("Content-Type");
    }

    /**
     * The id Jira gives the request (X-AREQUESTID), or null.
     */
    public String getRequestId() {
        return getHeader("X-AREQUESTID");
    }

    /**
     * The body's text, or null when it was not read as text.
     */
    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }
}

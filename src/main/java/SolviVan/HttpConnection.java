package SolviVan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The transport of one request (java.net.HttpURLConnection): sends the request's method, headers
 * and body to its URL, or to the URL set here, and gives the reply's status, headers and body. A
 * reply body may be copied to an output stream instead of being read as text (setOutput).
 */
public class HttpConnection {
    private final RestRequest request;
    private String url;
    private OutputStream output;
    private HttpURLConnection http;

    public HttpConnection(RestRequest request) {
        this.request = request;
    }

    /**
     * The URL the request goes to: the one set here, or else the request's.
     */
    public String getUrl() {
        return url != null ? url : request.getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Where a successful reply's body is copied to instead of being read as text; null reads it as
     * text.
     */
    public void setOutput(OutputStream output) {
        this.output = output;
    }

    public OutputStream getOutput() {
        return output;
    }

    /**
     * Sends the request with the method and returns the reply's status. Timeouts are in
     * milliseconds; 0 waits without limit.
     */
    int send(String method, int timeout) throws IOException {
        close();
        http = (HttpURLConnection)new URL(getUrl()).openConnection();
        http.setConnectTimeout(timeout);
        http.setReadTimeout(timeout);
        http.setRequestMethod(method);
        http.setUseCaches(false);
        Hashtable<String, String> headers = request.getHeaders();
        for (Enumeration<String> names = headers.keys(); names.hasMoreElements();) {
            String name = names.nextElement();
            http.setRequestProperty(name, headers.get(name));
        }
        byte[] body = request.getBody();
        if (body != null && !"GET".equals(method)) {
            http.setDoOutput(true);
            OutputStream out = http.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return http.getResponseCode();
    }

    /**
     * The reason phrase of the reply's status line, or null.
     */
    String getReason() throws IOException {
        return http == null ? null : http.getResponseMessage();
    }

    /**
     * The reply's headers in the order received; the status line is left out.
     */
    Map<String, List<String>> getHeaderFields() {
        return http.getHeaderFields();
    }

    /**
     * The reply's body (for an error status, the error body); empty when there is none.
     */
    byte[] readBody() throws IOException {
        InputStream in;
        try {
            in = http.getInputStream();
        } catch (IOException e) {
            in = http.getErrorStream();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, bytes);
        }
        return bytes.toByteArray();
    }

    /**
     * Copies the reply's body to the output stream.
     */
    void copyBody() throws IOException {
        copy(http.getInputStream(), output);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Ends the exchange; the connection may be used again. The reply was read to its end, so the
     * underlying socket stays open for the next request to the same server.
     */
    public void close() {
        http = null;
    }
}

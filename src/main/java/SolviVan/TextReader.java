package SolviVan;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads a reply's body as text: sends the connection's request (to the URL given, when one is)
 * and decodes the body in the encoding given. A failed status is error 262149 with the status line
 * as its message.
 */
public class TextReader {
    public String read(HttpConnection connection, String url, String encoding) throws DriverException {
        if (url != null && url.length() > 0) {
            connection.setUrl(url);
        }
        try {
            int status = connection.send("GET", 0);
            byte[] body = connection.readBody();
            if (status >= 400) {
                String reason = connection.getReason();
                ProviderException error = ErrorFactory.create(262149, ErrorType.DATA_SOURCE,
                        "HTTP protocol error. " + status + (reason == null ? "" : " " + reason) + ".");
                error.setStatusCode(status);
                throw error;
            }
            return new String(body, Charset.forName(encoding == null ? "utf-8" : encoding));
        } catch (IOException e) {
            throw new DriverSqlException(Exceptions.getMessage(e), e);
        }
    }
}

package SolviVan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Builds a multipart/form-data body of one part (text, bytes or a stream) under a field name and a
 * file name, and sets it, with its Content-Type, on a request (Jira's attachment upload sends the
 * file as field "file").
 */
public class MultipartBuilder {
    private byte[] content = new byte[0];
    private String field = "file";
    private String fileName = "";

    /**
     * The part's content: the text's UTF-8 bytes.
     */
    public MultipartBuilder addText(String text) {
        content = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        return this;
    }

    public MultipartBuilder addBytes(byte[] bytes) {
        content = bytes == null ? new byte[0] : bytes;
        return this;
    }

    /**
     * The part's content: the rest of the stream, read now.
     */
    public MultipartBuilder addStream(InputStream stream) throws DriverException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new DriverSqlException(Exceptions.getMessage(e), e);
        }
        content = bytes.toByteArray();
        return this;
    }

    /**
     * The part's field name and file name.
     */
    public MultipartBuilder setField(String field, String fileName) {
        this.field = field;
        this.fileName = fileName == null ? "" : fileName;
        return this;
    }

    /**
     * Sets the body and its Content-Type (multipart/form-data with a boundary) on the request.
     */
    public void applyTo(RestRequest request) {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName.replace("\"", "\\\"") + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        byte[] headBytes = head.getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = tail.getBytes(StandardCharsets.UTF_8);
        body.write(headBytes, 0, headBytes.length);
        body.write(content, 0, content.length);
        body.write(tailBytes, 0, tailBytes.length);
        request.setBody(body.toByteArray());
        request.setContentType("multipart/form-data; boundary=" + boundary);
    }
}

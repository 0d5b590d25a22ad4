package SolviVan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Holds an HTTP request body and a header list. The body is set directly or read on demand from
 * the connection. getBody reads the whole stream once and caches it, unzipping when gzipped is
 * set. setBody and setFormParams first detach any connection through reset, then recompute
 * hasContent.
 */
public class HttpRequestBody {
   private Object connection = null;
   private HeaderList headers = new HeaderList();
   private byte[] body = null;
   private String contentType = "";
   private boolean hasContent = false;
   private boolean gzipped = false;

   /**
    * Clears everything except gzipped.
    */
   private void reset() {
      this.connection = null;
      this.body = null;
      this.headers.clear();
      this.hasContent = false;
      this.contentType = "";
   }

   public InputStream openInputStream() throws ServerException {
      try {
         if(this.gzipped) {
            return new DecompressingInputStream(Streams.getInputStream(this.connection));
         }
         return Streams.getInputStream(this.connection);
      } catch (IOException e) {
         // Any I/O failure becomes ServerException 4001.
         throw new ServerException(4001, "Cannot obtain HTTP request input stream;");
      }
   }

   private void readBody() throws ServerException {
      try {
         ByteArrayBuilder builder = new ByteArrayBuilder();
         InputStream stream = this.openInputStream();
         byte[] buf = new byte[4096];
         int count = 0;

         int read;
         // Reads 4096-byte chunks until read returns 0 or -1.
         while((read = stream.read(buf, 0, buf.length)) > 0) {
            builder.write(buf, 0, read);
         }

         this.body = builder.toByteArray();
         return;
      } catch (IOException e) {
         throw new ServerException(305, "Cannot read data from HTTP request.");
      }
   }

   public byte[] getBody() throws ServerException {
      if(this.body == null) {
         if(this.connection == null) {
            // With no body and no connection, it returns the shared empty array rather than null.
            return SecurityConfig.EMPTY_BYTES;
         }

         this.readBody();
      }

      return this.body;
   }

   public HeaderList getHeaders() {
      return this.headers;
   }

   public void setBody(byte[] body) {
      if(this.connection != null) {
         this.reset();
      }

      // An empty array is stored as null, so getBody then returns EMPTY_BYTES.
      if(body != null && body.length != 0) {
         this.body = body;
      } else {
         this.body = null;
      }

      // hasContent needs both a non-empty body and at least one header. A 10-byte body alone gives
      // false, and a later setFormParams with one pair makes it true.
      this.hasContent = this.body != null && this.body.length > 0 && this.headers.getEntries().size() > 0;
   }

   /**
    * Replaces all headers with the given pairs in order; null just clears them. Each element must
    * be a NameValuePair.
    */
   public void setFormParams(Vector headers) {
      if(this.connection != null) {
         this.reset();
      }

      this.headers.clear();
      if(headers != null) {
         for(int i = 0; i < headers.size(); ++i) {
            NameValuePair entry = (NameValuePair)headers.get(i);
            this.headers.add(entry.getName(), entry.getValue());
         }
      }

      this.hasContent = this.body != null && this.body.length > 0 && this.headers.getEntries().size() > 0;
   }
}

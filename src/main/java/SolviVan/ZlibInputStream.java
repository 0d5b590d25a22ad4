/*
 * Reads a zlib stream: it validates a two-byte header, lets the base stream inflate the deflate
 * data, and checks an Adler-32 trailer. The header is read at construction, or, when deferred or
 * reset through setHeaderRead(false), at the next read(byte[], int, int). That method also feeds
 * every returned byte to a running checksum, which verifyTrailer compares with the trailer's four
 * bytes.
 */
package SolviVan;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends InflaterStream {
   private static int CHECKSUM_LENGTH = 4;
   private boolean headerRead = false;
   private Adler32Checksum checksum = new Adler32Checksum();

   public ZlibInputStream(InputStream stream) throws IOException {
      this(stream, true);
   }

   public ZlibInputStream(InputStream stream, boolean readHeaderNow) throws IOException {
      super(stream, new InflateEngine(), 4096);
      if (readHeaderNow) {
         this.readHeader();
      }
   }

   public void readHeader() throws IOException {
      int first = this.source.read();
      if (first == -1) {
         throw new IOException("The ZLIB header is invalid.");
      } else {
         int second = this.source.read();
         if (second == -1) {
            throw new IOException("The ZLIB header is invalid.");
         } else if ((first & 15) != 8) {
            // compression method must be deflate
            throw new IOException("Unsupported compression algorithm, or stream is not in zlib format.");
         } else if (first > 127) {
            throw new IOException("Unsupported LZ77 window size.");
         } else if ((second & 32) == 32) {
            // preset dictionary flag
            throw new IOException("Dictionaries are not supported.");
         } else if (((first << 8) + second) % 31 != 0) {
            throw new IOException("FCHECK value is incorrect.");
         } else {
            // The two header bytes count toward the input total.
            this.totalIn += 2L;
            this.headerRead = true;
         }
      }
   }

   public void setHeaderRead(boolean headerRead) {
      this.headerRead = headerRead;
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      if (!this.headerRead) {
         this.readHeader();
      }

      int count = super.read(buffer, offset, length);
      if (count > 0) {
         this.checksum.update(buffer, offset, count);
      }

      return count;
   }

   @Override
   protected void verifyTrailer() throws IOException {
      byte[] expected = this.readTrailer(CHECKSUM_LENGTH);
      byte[] actual = this.checksum.toBytes();

      // Any differing byte fails the stream, so all four must match.
      for (int index = 0; index < expected.length; index++) {
         if (expected[index] != actual[index]) {
            throw new ServerException(127, "The Adler-32 checksum is incorrect.");
         }
      }
   }
}

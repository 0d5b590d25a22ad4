/*
 * A circular byte buffer for back-reference decompression. Bytes enter through putByte, copyMatch
 * or readFrom, and copyOut hands the span from inPos to outPos to the caller. setLimit caps how
 * far copyMatch may write. A match cut short by that cap is kept as pending, and flushPendingMatch
 * resumes it.
 */
package SolviVan;

import java.io.DataInputStream;
import java.io.IOException;

public final class SlidingWindow {
   private final byte data[];
   private int outPos = 0;
   private int inPos = 0;
   /**
    * High-water mark of written bytes; copyMatch accepts only distances below it.
    */
   private int available = 0;
   private int windowEnd = 0;
   /**
    * Unwritten rest of the last match, replayed by flushPendingMatch.
    */
   private int copyLength = 0;
   private int copyDistance = 0;

   public SlidingWindow(int size, byte prefill[]) {
      this.data = new byte[size];

      if (prefill != null) {
         // Only the last size bytes of the prefill are kept, and they count as already handed out
         // because inPos equals outPos.
         inPos = Math.min(prefill.length, size);
         available = inPos;
         outPos = inPos;

         System.arraycopy(
            prefill, prefill.length - inPos,
            data, 0, inPos);
      }
   }

   public void reset() {
      outPos = 0;
      inPos = 0;
      available = 0;
      windowEnd = 0;
      // peekBack(0) at position 0 reads this last slot, so zeroing it makes that read return 0.
      data[data.length - 1] = 0;
   }

   public void setLimit(int length) {
      // With size 100 and outPos 90, a length of 20 caps the limit at 100 and a length of 5 gives
      // 95.
      if (data.length - outPos <= length)
         windowEnd = data.length;
      else
         windowEnd = outPos + length;
   }

   public boolean hasRemaining() {
      return outPos < windowEnd;
   }

   public boolean hasPendingMatch() {
      return copyLength > 0;
   }

   public int getPosition() {
      return outPos;
   }

   public int peekBack(int distance) {
      // Distance 0 is the newest byte. With size 8, outPos 2 and distance 3, the index -2 wraps to
      // 6.
      int pos = outPos - distance - 1;
      if (distance >= outPos)
         pos += data.length;
      return data[pos] & 0xff;
   }

   public void putByte(byte value) {
      data[outPos++] = value;
      if (available < outPos)
         available = outPos;
   }

   public void copyMatch(int distance, int length)
      throws IOException {
      if (distance < 0 || distance >= available)
         throw new CompressedDataException();

      int avail = windowEnd - outPos;
      int actualCount = length;
      if (actualCount > avail)
         actualCount = avail;

      // With 3 bytes of room and a length of 10, 3 are copied now and 7 are left pending.
      copyLength = length - actualCount;
      copyDistance = distance;

      int srcIdx = outPos - distance - 1;
      if (distance >= outPos)
         srcIdx += data.length;

      // The copy goes byte by byte, so a match may overlap its own output: distance 0 and length 4
      // repeat the last byte four times.
      do {
         data[outPos++] = data[srcIdx++];
         if (srcIdx == data.length)
            srcIdx = 0;
      } while (--actualCount > 0);

      if (available < outPos)
         available = outPos;
   }

   public void flushPendingMatch()
      throws IOException {
      if (copyLength > 0)
         copyMatch(copyDistance, copyLength);
   }

   public void readFrom(DataInputStream in, int length)
      throws IOException {
      // Bounded by the buffer end, not by windowEnd.
      int avail = data.length - outPos;
      int count = Math.min(avail, length);

      in.readFully(data, outPos, count);
      outPos += count;

      if (available < outPos)
         available = outPos;
   }

   public int copyOut(byte output[], int length) {
      // The second argument is the destination offset in output. When the buffer is full, outPos
      // wraps to 0 and inPos follows it.
      int bytesToCopy = outPos - inPos;
      if (outPos == data.length)
         outPos = 0;

      System.arraycopy(data, inPos, output, length, bytesToCopy);
      inPos = outPos;
      return bytesToCopy;
   }
}

package SolviVan;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A binary range decoder with adaptive probabilities on a 0–2048 scale. init checks that the first
 * byte is zero, reads a 4-byte starting code and loads the rest of the input into the buffer in
 * one read. normalize shifts in a byte whenever range drops below 2^24. decodeBit, the bit-tree
 * methods and decodeDirectBits all build on it.
 */
public final class RangeDecoder extends BitDecoder {
   private final byte[] buffer;
   private int bufferPos;
   private int bufferLimit;
   private int range;
   private int code;

   public RangeDecoder(int inBufSize) {
      this.bufferPos = this.bufferLimit = this.range = this.code = 0;
      // init reads compressedSize - 5 bytes here, so compressedSize may not exceed inBufSize.
      this.buffer = new byte[inBufSize - 5];
   }

   public void init(DataInputStream in, int compressedSize) throws IOException {
      if(compressedSize < 5) {
         throw new CompressedDataException();
      } else if(in.readUnsignedByte() != 0) {
         throw new CompressedDataException();
      } else {
         this.code = in.readInt();
         // -1 sets all 32 bits, the full starting range.
         this.range = -1;
         this.bufferPos = 0;
         this.bufferLimit = compressedSize - 5;
         in.readFully(this.buffer, 0, this.bufferLimit);
      }
   }

   public boolean hasMore() {
      // Still true when bufferPos equals the limit.
      return this.bufferPos <= this.bufferLimit;
   }

   public boolean isFinished() {
      // Complete only when all input was consumed and the code has returned to zero.
      return this.bufferPos == this.bufferLimit && this.code == 0;
   }

   public void normalize() throws IOException {
      if((this.range & -16777216) == 0) {
         try {
            this.code = this.code << 8 | this.buffer[this.bufferPos++] & 255;
            this.range <<= 8;
         } catch (ArrayIndexOutOfBoundsException e) {
            throw new CompressedDataException();
         }
      }

   }

   public int decodeBit(short[] probs, int index) throws IOException {
      this.normalize();
      short prob = probs[index];
      // bound = (range / 2048) × prob; the comparison below is unsigned because code and range use
      // all 32 bits.
      int bound = (this.range >>> 11) * prob;
      int rval;
      // unsigned comparison of code and bound
      if((this.code ^ Integer.MIN_VALUE) < (bound ^ Integer.MIN_VALUE)) {
         this.range = bound;
         // The probability moves 1/32 of the way toward 2048 after a 0 and toward 0 after a 1:
         // 1024 becomes 1056 or 992.
         probs[index] = (short)(prob + (2048 - prob >>> 5));
         rval = 0;
      } else {
         this.range -= bound;
         this.code -= bound;
         probs[index] = (short)(prob - (prob >>> 5));
         rval = 1;
      }

      return rval;
   }

   /**
    * probs.length must be a power of two, 2^n. This decodes n bits, most significant first,
    * walking from node 1. With length 8, the final depth of 8–15 gives 0–7.
    */
   public int decodeBitTree(short[] probs) throws IOException {
      int depth = 1;

      do {
         depth = depth << 1 | this.decodeBit(probs, depth);
      } while(depth < probs.length);

      return depth - probs.length;
   }

   /**
    * Same walk as decodeBitTree, but the bits are assembled least significant first.
    */
   public int decodeReverseBitTree(short[] probs) throws IOException {
      int depth = 1;
      int i = 0;
      int result = 0;

      do {
         int bit = this.decodeBit(probs, depth);
         depth = depth << 1 | bit;
         result |= bit << i++;
      } while(depth < probs.length);

      return result;
   }

   public int decodeDirectBits(int numTotalBits) throws IOException {
      int result = 0;

      do {
         this.normalize();
         this.range >>>= 1;
         // t is 1 when code is below the halved range: bit 0, code kept. Otherwise range is
         // subtracted from code and the bit is 1.
         int t = this.code - this.range >>> 31;
         this.code -= this.range & t - 1;
         result = result << 1 | 1 - t;
      } while(--numTotalBits != 0);

      return result;
   }
}

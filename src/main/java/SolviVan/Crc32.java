/*
 * Computes a running, table-driven, right-shifting 32-bit checksum. Bytes are folded into crc
 * through a lookup table built once at class load, reset restores the all-ones start value, and
 * getValue returns the bitwise complement.
 */
package SolviVan;

public class Crc32 {
   public static final int[] CRC_TABLE = new int[256];
   int crc = -1;

   public Crc32() {
   }

   public void reset() {
      this.crc = -1;
   }

   public void update(byte[] buf, int off, int len) {
      for(int i = 0; i < len; ++i) {
         // Masking with 255 after the XOR drops the sign extension of negative bytes, so the table
         // index stays within 0..255.
         this.crc = CRC_TABLE[(this.crc ^ buf[off + i]) & 255] ^ this.crc >>> 8;
      }

   }

   public void update(int b) {
      this.crc = CRC_TABLE[(this.crc ^ b) & 255] ^ this.crc >>> 8;
   }

   public int getValue() {
      return ~this.crc;
   }

   static {
      for(int i = 0; i < 256; ++i) {
         int v = i;

         for(int j = 0; j < 8; ++j) {
            if ((v & 1) != 0) {
               v = v >>> 1 ^ -306674912;
            } else {
               v >>>= 1;
            }
         }

         CRC_TABLE[i] = v;
      }

   }
}

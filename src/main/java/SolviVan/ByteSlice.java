/*
 * Pairs a byte array with a position in it, starting at zero.
 */
package SolviVan;

class ByteSlice {
    byte[] bytes;
    int offset;

    ByteSlice() {
        this.offset = 0;
    }
}

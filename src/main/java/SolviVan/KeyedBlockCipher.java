/*
 * Block transform that loads a four-int key once at construction and marks itself keyed and
 * initialized. It then enciphers each block when mode is 3 or 4 and deciphers it for every other
 * mode.
 */
package SolviVan;

class KeyedBlockCipher extends BlockTransform2 {
  /** Integer cipher key. */
  private int[] K = new int[4];

  KeyedBlockCipher(byte[] key, byte[] cryptMode, int offset, int length, int blockSize,
                   int cipherMode) {
    super(cryptMode, blockSize, blockSize, offset, length, cipherMode);
    CipherRoutines.loadKey(key, K);
    this.keyed = true;
    this.initialized = true;
  }

  @Override
  protected void processBlock() throws Exception {
    if (this.mode == 4 || this.mode == 3)
      CipherRoutines.encipher(this.block, K);
    else
      CipherRoutines.decipher(this.block, K);
  }

}

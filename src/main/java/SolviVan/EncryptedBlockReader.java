package SolviVan;

/**
 * Decrypts each block with a stream cipher initialised from key, offset and length. The block
 * buffer is shared between the base transform and the cipher.
 */
class EncryptedBlockReader extends BlockTransform2
{
  
  private KeyStreamCipher cipher = new KeyStreamCipher();
  
  /**
   * Creates a reader for decrypting a sequence of {@code byte} blocks.
   * 
   * @param key
   *          the key bytes for the cipher
   * @param blockBuffer
   *          the block buffer shared with the cipher
   */
  EncryptedBlockReader(byte[] key, byte[] blockBuffer, int blockSize, int nounce, long offset, int length)
  {
    super(blockBuffer, 64, 64, blockSize, nounce, 64);
    cipher.init(key, blockBuffer, offset, length);
    transforming = true;
    decrypting = true;
    buffered = true;
  }
  
  @Override
  protected void transform() throws Exception
  {
    // Runs the cipher over the shared buffer itself.
    cipher.process(buffer);
  }
  
}

/*
 * Configures a GCM cipher factory with its allowed block, key and tag sizes, a default 256-bit key
 * and a 128-bit tag, and builds cipher objects from its inner classes. Both inner classes collect
 * every update into a GcmBuffer. In doFinal they hand the whole buffer, together with a
 * GcmParameters bundle (key, IV, associated data, tag, tag length in bytes), to
 * GcmProcessor.process. They differ only in the boolean passed and in where the tag comes from.
 * generateKey and generateIv fill the factory's key and IV with random bytes.
 */
package EvdaRen;

public class GcmCipherFactory extends CipherFactoryBase {

   public GcmCipherFactory() throws CryptoException {
      this.blockSizes = new KeySizeSpec[]{new KeySizeSpec(128, 128, 0)};
      this.keySizes = new KeySizeSpec[]{new KeySizeSpec(128, 256, 64)};
      this.tagSizes = new KeySizeSpec[]{new KeySizeSpec(8, 128, 8)};
      // With keySize 256, generateKey draws 256 / 8 = 32 random bytes.
      this.keySize = 256;
      this.blockSize = 128;
      this.bufferSize = 128;
      // The ciphers divide this by 8, so 128 bits becomes a 16-byte tag.
      this.setTagLength(128);
   }

   @Override
   public AeadCipher createCipher(byte[] key, byte[] iv, byte[] associatedData) throws CryptoException {
      // No tag is passed here; the returned object allocates its own tag array in doFinal.
      return new GcmDecryptor(key, iv, associatedData, this.getTagLength(), this.bufferSize);
   }

   @Override
   public AeadCipher createCipherWithTag(byte[] key, byte[] iv, byte[] associatedData, byte[] tag) throws CryptoException {
      // The caller's tag goes straight into the parameters handed to GcmProcessor.process.
      return new GcmEncryptor(key, iv, associatedData, tag, this.getTagLength(), this.bufferSize);
   }

   @Override
   public void generateKey() throws CryptoException {
      this.setKey(RandomBytes.generate(this.keySize / 8));
   }

   @Override
   public void generateIv() throws CryptoException {
      // The IV is always 12 random bytes, whatever keySize is.
      this.setIv(RandomBytes.generate(12));
   }


   class GcmEncryptor extends GcmEncryptBase implements AeadCipher {

      private GcmBuffer buffer = new GcmBuffer();
      private GcmParameters params = new GcmParameters();


      GcmEncryptor(byte[] key, byte[] iv, byte[] associatedData, byte[] tag, int tagLengthBits, int bufferSize) {
         super(iv, 16, 16, 1, 1, bufferSize);
         this.aead = true;
         this.buffering = true;
         this.ivRequired = true;
         this.params.iv = iv;
         this.params.key = key;
         this.params.associatedData = associatedData;
         // Bits to bytes: the factory's default of 128 becomes 16.
         this.params.tagLength = tagLengthBits / 8;
         this.params.tag = tag;
      }

      @Override
      protected void initialize() throws Exception {}

      @Override
      public byte[] getTag() {
         return this.params.tag;
      }

      @Override
      public void setTag(byte[] tagBytes) {
         this.params.tag = tagBytes;
      }

      // input is only buffered until doFinal
      @Override
      protected void update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
         // Nothing is written to output here, so all bytes come back from doFinal.
         this.buffer.write(input, inputOffset, inputLength);
      }

      @Override
      public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
         this.buffer.write(input, offset, length);
         // The buffer's backing array is passed with the range 0 to size(); false selects this
         // class's mode, and toByteArray then supplies the returned bytes.
         GcmProcessor.process(this.params, this.buffer.getBuffer(), 0, this.buffer.size(), false);
         return this.buffer.toByteArray();
      }
   }

   class GcmDecryptor extends GcmDecryptBase implements AeadCipher {

      private GcmBuffer buffer = new GcmBuffer();
      private GcmParameters params = new GcmParameters();


      GcmDecryptor(byte[] key, byte[] iv, byte[] associatedData, int tagLengthBits, int bufferSize) {
         super(iv, 16, 16, 1, 1, bufferSize);
         this.aead = true;
         this.buffering = true;
         this.ivRequired = true;
         this.params.iv = iv;
         this.params.key = key;
         this.params.associatedData = associatedData;
         this.params.tagLength = tagLengthBits / 8;
      }

      @Override
      protected void initialize() throws Exception {}

      @Override
      public byte[] getTag() {
         return this.params.tag;
      }

      @Override
      public void setTag(byte[] tagBytes) {
         this.params.tag = tagBytes;
      }

      // input is only buffered until doFinal
      @Override
      protected void update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {
         this.buffer.write(input, inputOffset, inputLength);
      }

      @Override
      public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
         this.buffer.write(input, offset, length);
         // A zeroed array of tagLength bytes (16 for a 128-bit tag) replaces any tag set earlier,
         // so process always receives an array of the configured length.
         this.params.tag = new byte[this.params.tagLength];
         // true selects this class's mode, where the encryptor passes false.
         GcmProcessor.process(this.params, this.buffer.getBuffer(), 0, this.buffer.size(), true);
         return this.buffer.toByteArray();
      }
   }

   class GcmParameters {

      public byte[] key = null;
      public byte[] iv = null;
      public byte[] associatedData = null;
      public byte[] tag = null;
      /**
       * The default of 12 is overwritten by both cipher constructors with tagLengthBits / 8.
       */
      public int tagLength = 12;
   }
}

package SolviVan;

/**
 * Cipher algorithm with a 256 bit key whose processors take a nonce and a counter.
 */
public class NonceStreamCipher extends CipherAlgorithm
{
    /**
     * Both default to 0. They are read only when a processor is created, so set them before
     * createEncryptor or createDecryptor; later changes do not reach existing processors.
     */
    private long nonce = 0;
    private int counter = 0;

    /**
     * Creates the cipher.
     */
    public NonceStreamCipher()
    {
        // All sizes are in bits: the key is 256 bits (32 bytes) and the IV is 512 bits (64 bytes).
        this.keySizes = new KeySizeRange[]{ new KeySizeRange(256, 256, 0) };
        this.ivSizes = new KeySizeRange[]{ new KeySizeRange(512, 512, 0) };
        this.ivSize = 512;
        this.blockSize = 512;
        this.keySize = 256;
        this.version = 1;
    }

    /**
     * Sets the nonce.
     *
     * @param nonce The nonce.
     */
    public void setNonce(long nonce)
    {
        this.nonce = nonce;
    }

    /**
     * Sets the counter.
     *
     * @param counter The counter.
     */
    public void setCounter(int counter)
    {
        this.counter = counter;
    }

    /**
     * Stores a copy of the given initialization vector.
     *
     * @param iv The initialization vector; must not be null.
     */
    @Override
    public void setIv(byte[] iv)
    {
        // Cloned so that later changes to the caller's array do not alter the stored IV. A null iv
        // throws NullPointerException.
        this.iv = iv.clone();
    }

    /**
     * Sets a random key of the key size.
     *
     * @throws CryptoException In case of an error.
     */
    @Override
    public void generateKey() throws CryptoException
    {
        // keySize / 8 = 256 / 8 = 32 random bytes.
        setKey(RandomBytes.generate(keySize / 8));
    }

    /**
     * Sets a random initialization vector of the vector size.
     *
     * @throws CryptoException In case of an error.
     */
    @Override
    public void generateIv() throws CryptoException
    {
        // ivSize / 8 = 512 / 8 = 64 random bytes.
        setIv(RandomBytes.generate(ivSize / 8));
    }

    /**
     * Creates a decryption processor.
     *
     * @param in  The input data; must not be null.
     * @param key The decryption key; must not be null.
     *
     * @return The decryption processor.
     *
     * @throws CryptoException In case of an error.
     */
    @Override
    public CipherProcessor createDecryptor(byte[] in, byte[] key) throws CryptoException
    {
        // The processor receives the nonce and counter values current at this call.
        return new EncryptedBlockReader(in, key, mode, version, nonce, counter);
    }

    /**
     * Creates an encryption processor.
     *
     * @param out The output data; must not be null.
     * @param key The encryption key; must not be null.
     *
     * @return The encryption processor.
     *
     * @throws CryptoException In case of an error.
     */
    @Override
    public CipherProcessor createEncryptor(byte[] out, byte[] key) throws CryptoException
    {
        return new EncryptedBlockWriter(out, key, mode, version, nonce, counter);
    }
}

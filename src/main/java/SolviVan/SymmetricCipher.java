/*
 * Configures a 64-bit block cipher that accepts keys from 112 bits up to 448 bits in 1-bit steps,
 * with 32 bits as the minimum when SecurityConfig.allowWeakKeyLengths is set. The default key is
 * 128 bits and the feedback size is 64 bits. Transforms are built from a key, an IV and the
 * current mode, padding and feedback size, and key generation draws random bytes sized from these
 * settings.
 */
package SolviVan;

public class SymmetricCipher extends SymmetricAlgorithmBase {
    public SymmetricCipher() {
        this.legalKeySizes = new KeySizeRange[] { new KeySizeRange(SecurityConfig.allowWeakKeyLengths ? 32 : 112, 448, 1) };
        this.legalBlockSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
        this.blockSizeValue = 64;
        this.feedbackSizeValue = 64;
        this.keySizeValue = 128;
        this.modeValue = 1;
        this.paddingValue = 1;
    }

    @Override
    public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new BlockDecoder(key, iv, this.modeValue, this.paddingValue, this.feedbackSizeValue);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new BlockDecoder2(key, iv, this.modeValue, this.paddingValue, this.feedbackSizeValue);
    }

    @Override
    public void generateKey() throws CryptoException {
        // keySizeValue is in bits, so the default of 128 gives 16 random bytes.
        setKey(SecureRandomUtil.nextBytes(this.keySizeValue / 8));
    }

    @Override
    public void generateBlockKey() throws CryptoException {
        // The 64-bit block size gives 8 random bytes.
        setBlockKey(SecureRandomUtil.nextBytes(this.blockSizeValue / 8));
    }

    @Override
    public void setKey(byte[] keyData) throws CryptoException {
        super.setKey(keyData);
    }
}

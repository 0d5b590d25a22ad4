/*
 * Base for string encryption schemes. create maps a method name to a concrete subclass, which
 * supplies encrypt, decrypt and clearKey. deriveKey fits a key string into a byte array of fixed
 * size.
 */
package EvdaRen;

public abstract class EncryptionMethod {
    public static final byte[] MARKER_BYTES = (new byte[] {'_', 'm', 'a', 'r', 'k', 'e', 'r', '_'});

    /**
     * Names match case-sensitively. An unrecognized name returns null rather than throwing, so
     * callers must check the result.
     */
    public static EncryptionMethod create(String method, String key) throws Exception {
        if (method.equals("AES256")) {
            return Aes256Method.create(key);
        }
        if (method.equals("AES256PK")) {
            return Aes256PkMethod.create(key);
        }
        if (method.equals("AES256PKNEW")) {
            return Aes256PkMethod.createNew(key);
        }
        if (method.equals("PASSWORD")) {
            return PasswordMethod.create(key);
        }
        else {
            return null;
        }
    }

    public abstract String getAlgorithmName();

    public abstract String encrypt(String plainText) throws Exception;

    public abstract String decrypt(String cryptText) throws Exception;

    public abstract void clearKey();

    public static byte[] deriveKey(String key, int size) throws Exception {
        byte[] rawBytes = Utils.toByteArray(key);

        // A new Java array is zero-filled, so a short key is padded and a long one truncated: 10
        // bytes with size 32 leave 22 trailing zeros, while 40 bytes keep only the first 32.
        byte[] secretKey = new byte[size];
        System.arraycopy(rawBytes, 0, secretKey, 0, (rawBytes.length > size) ? size : rawBytes.length);

        return secretKey;
    }
}

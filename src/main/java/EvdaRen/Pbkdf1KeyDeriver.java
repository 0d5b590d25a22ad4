/*
 * Derives key bytes by hashing a password and salt block after block until the requested length is
 * filled; algorithm names containing hmac go to HashEngine instead. Instance state defaults to MD5
 * with an empty password and salt, and deriveInPlace splits one derived buffer between a key and
 * an IV.
 */
package EvdaRen;

/**
 * This class provides an object, which derives keys using the PBKDF1 algorithm.
 */
public class Pbkdf1KeyDeriver {

	private static byte[] EMPTY_BYTES = new byte[0];
	private String algorithm = "MD5";
	private String password = "";
	private byte[] salt = new byte[0];

	public void setAlgorithm(String algorithmName) {
		this.algorithm = algorithmName;
	}

	public void setPassword(String passwordText) {
		this.password = passwordText;
	}

	public void setSalt(byte[] saltBytes) {
		this.salt = saltBytes;
	}

	public void deriveInPlace(int count, byte[] key, byte[] iv)
			throws CryptoException {
		deriveInPlaceWith(count, key, iv, false);
	}

	/**
	 * Derives key.length plus iv.length bytes in one run, copies the key from the front and the IV
	 * right after it, and lets either array be null. Example: a 16-byte key and an 8-byte IV take
	 * bytes 0 to 15 and 16 to 23.
	 */
	public void deriveInPlaceWith(int count, byte[] key,
			byte[] iv, boolean flag) throws CryptoException {
		int len = 0;
		if (key != null) {
			len += key.length;
		}
		if (iv != null) {
			len += iv.length;
		}
		byte[] buffer = deriveKey(count, this.algorithm, this.password,
				this.salt, len, flag);

		int k = 0;
		if (key != null) {
			System.arraycopy(buffer, k, key, 0, key.length);
			k += key.length;
		}
		if (iv != null) {
			System.arraycopy(buffer, k, iv, 0, iv.length);
			k += iv.length;
		}
	}

	public static byte[] derive(int count, String algorithm,
			String password, byte[] salt, int size)
			throws CryptoException {
		return deriveKey(count, algorithm, password, salt, size, false);
	}

	public static byte[] deriveKey(int count, String algorithm,
			String password, byte[] salt, int size, boolean last)
			throws CryptoException {
		String lowerAlgorithm = algorithm.toLowerCase();
		// The HMAC check comes before the FIPS check, so HMAC names still work in FIPS mode.
		if (lowerAlgorithm.indexOf("hmac") >= 0) {
			return HashEngine.deriveHmac(algorithm, CharsetUtil.getBytes(password),
					salt, count, size);
		}

		if (HashEngine.isFipsMode()) {
			throw new CryptoException(
					"PBKDF1 is not supported in FIPS approved mode.");
		}

		HashEngine digest = new HashEngine();
		digest.setAlgorithm(algorithm);

		// A null or empty password and a null salt are each hashed as zero bytes.
		byte[] passwordBytes = EMPTY_BYTES;
		if ((password != null) && (password.length() > 0)) {
			passwordBytes = CharsetUtil.getBytes(password);
		}

		if (salt == null) {
			salt = EMPTY_BYTES;
		}

		byte[] derivedKey = new byte[size];
		byte[] hash = EMPTY_BYTES;

		int hashIndex = 0;
		int hashOffset = 0;
		int derivedOffset = 0;
		// Each block hashes the previous block's hash (empty at first), the password and the salt,
		// then rehashes the result count minus 1 more times. With MD5's 16-byte hash, size 24
		// takes two blocks, using all 16 bytes of the first and 8 bytes of the second.
		while (derivedOffset < derivedKey.length) {
			digest.reset();

			// The previous block's hash goes before or after the password.
			if (!last) {
				digest.update(hash, false);
			}

			digest.update(passwordBytes, false);

			if (last) {
				digest.update(hash, false);
			}

			digest.update(salt, true);
			hash = digest.digest();

			for (int i = 1; i < count; ++i) {
				hash = digest.hash(hash);
			}

			while ((derivedOffset < derivedKey.length)
					&& (hashOffset < hash.length)) {
				derivedKey[(derivedOffset++)] = hash[(hashOffset++)];
			}

			++hashIndex;
			hashOffset = 0;
		}
		return derivedKey;
	}
}

/*
 * Triple-key block transform over the first 8 bytes of a buffer. The bytes are packed into two
 * little-endian ints, run through BlockCipherCore three times, and unpacked in place.
 */
package EvdaRen;

public class ByteBlockCipher extends AesCipherFactory {

	// encrypt, decrypt, encrypt with the three sub-keys in turn
	static void encryptBlock(byte[] buffer, int[] subKeyA, int[] subKeyB, int[] subKeyC) {
		int[] temp = new int[2];
		int index = 0;

		for (int i = 0; i < temp.length; i++) {
			// The masks undo sign extension: byte 0x80 widens to 0xFFFFFF80, and & 0xFF keeps only
			// 0x80 in the low byte.
			temp[i] = (buffer[index++] & 0xFF) | ((buffer[index++] << 8) & 0xFF00)
					| ((buffer[index++] << 16) & 0xFF0000) | ((buffer[index++] << 24) & 0xFF000000);
		}

		BlockCipherCore.encrypt(temp, subKeyA);
		BlockCipherCore.decrypt(temp, subKeyB);
		BlockCipherCore.encrypt(temp, subKeyC);

		index = 0;

		for (int i = 0; i < temp.length; i++) {
			buffer[index++] = (byte) (temp[i]);
			buffer[index++] = (byte) (temp[i] >>> 8);
			buffer[index++] = (byte) (temp[i] >>> 16);
			buffer[index++] = (byte) (temp[i] >>> 24);
		}
	}

	/**
	 * Undoes encryptBlock by running its steps in reverse, with the sub-keys in reverse order.
	 */
	static void decryptBlock(byte[] buffer, int[] subKeyA, int[] subKeyB, int[] subKeyC) {
		int[] temp = new int[2];
		int index = 0;

		for (int i = 0; i < temp.length; i++) {
			temp[i] = buffer[index++] & 0xFF | (buffer[index++] << 8) & 0xFF00 | (buffer[index++] << 16) & 0xFF0000
					| (buffer[index++] << 24) & 0xFF000000;
		}

		BlockCipherCore.decrypt(temp, subKeyC);
		BlockCipherCore.encrypt(temp, subKeyB);
		BlockCipherCore.decrypt(temp, subKeyA);

		index = 0;

		for (int i = 0; i < temp.length; i++) {
			buffer[index++] = (byte) (temp[i]);
			buffer[index++] = (byte) (temp[i] >>> 8);
			buffer[index++] = (byte) (temp[i] >>> 16);
			buffer[index++] = (byte) (temp[i] >>> 24);
		}
	}
}

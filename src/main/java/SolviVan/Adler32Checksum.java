/*
 * Keeps an Adler-32 running checksum: update adds each unsigned byte to sumA and then sumA to
 * sumB, both mod 65521; getValue packs sumB above sumA, and toBytes writes that value big-endian
 * in four bytes.
 */
package SolviVan;

public class Adler32Checksum implements Checksum {
	int modulus = 65521;

	int sumA = 1;
	int sumB = 0;

	@Override
	public void update(byte[] buffer, int offset, int length) {

		for (int i = offset; i < offset + length; i++) {
			sumA = (sumA + (buffer[i] & 0xFF)) % modulus;
			sumB = (sumB + sumA) % modulus;
		}

	}

	@Override
	public long getValue() {
		return (((long)sumB << 16) + sumA);
	}

	public byte[] toBytes() {
		long checksum = getValue();
		byte[] bytes = new byte[4];

		for (int i = 0; i < 4; ++i) {
			bytes[i] = (byte) ((checksum >> ((4 - 1 - i) * 8)) & 0xff);
		}

		return bytes;
	}
}

/*
 * Enciphers or deciphers one 8-byte block in place under a 128-bit key unpacked into four ints;
 * each round updates the two 32-bit halves using a running sum stepped by delta and a key word
 * chosen from that sum.
 */
package SolviVan;

public class XteaCipher extends CipherBase
{
	/**
	 * Big-endian read; the masks stop sign extension, so bytes 01 02 03 04 give 0x01020304.
	 */
	private static int readInt(byte[] buffer, int offset)
	{
		return (buffer[offset + 0] << 24 & 0xFF000000) | (buffer[offset + 1] << 16 & 0xFF0000)
			| (buffer[offset + 2] << 8 & 0xFF00) | (buffer[offset + 3] & 0xFF);
	}

	private static void writeInt(int value, byte[] buffer, int offset)
	{
		buffer[offset + 0] = (byte)(value >>> 24);
		buffer[offset + 1] = (byte)(value >>> 16);
		buffer[offset + 2] = (byte)(value >>> 8);
		buffer[offset + 3] = (byte)value;
	}

	static void unpackKey(byte[] keyBytes, int[] key)
	{
		for (int i = 0; i < 4; i++)
		{
			key[i] = readInt(keyBytes, i * 4);
		}
	}

	/**
	 * direction 0 XORs z << 4 with (z >>> 5) + z, while any other direction adds z to (z << 4 ^ z
	 * >>> 5); decipher must get the same direction and rounds.
	 */
	static void encipher(byte[] data, int[] key, int rounds, int direction)
	{
		int y;
		int z;
		int delta = -1640531527;
		int sum;
		int n;
		if (direction == 0)
		{
			y = readInt(data, 0);
			z = readInt(data, 4);
			sum = 0;
			for (n = 0; n < rounds; n++)
			{
				y += (z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3]);
				sum += delta;
				z += (y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3]);
			}
		}
		else
		{
			y = readInt(data, 0);
			z = readInt(data, 4);
			sum = 0;
			for (n = 0; n < rounds; n++)
			{
				y += ((z << 4 ^ z >>> 5) + z ^ sum + key[sum & 3]);
				sum += delta;
				z += ((y << 4 ^ y >>> 5) + y ^ sum + key[sum >>> 11 & 3]);
			}
		}
		writeInt(y, data, 0);
		writeInt(z, data, 4);
	}

	static void decipher(byte[] data, int[] key, int rounds, int direction)
	{
		int y;
		int z;
		int delta = -1640531527;
		int sum;
		// -957401312 equals delta * 32 after int overflow, the value the else branch would
		// compute, so the sum starts where 32 enciphering rounds ended.
		if (rounds == 32)
		{
			sum = -957401312;
		}
		else
		{
			sum = delta * rounds;
		}
		int n;
		if (direction == 0)
		{
			y = readInt(data, 0);
			z = readInt(data, 4);
			for (n = 0; n < rounds; n++)
			{
				z -= (y << 4 ^ (y >>> 5) + y ^ sum + key[sum >>> 11 & 3]);
				sum -= delta;
				y -= (z << 4 ^ (z >>> 5) + z ^ sum + key[sum & 3]);
			}
		}
		else
		{
			y = readInt(data, 0);
			z = readInt(data, 4);
			for (n = 0; n < rounds; n++)
			{
				z -= ((y << 4 ^ y >>> 5) + y ^ sum + key[sum >>> 11 & 3]);
				sum -= delta;
				y -= ((z << 4 ^ z >>> 5) + z ^ sum + key[sum & 3]);
			}
		}
		writeInt(y, data, 0);
		writeInt(z, data, 4);
	}

}

/*
 * Implements the TEA block operations on 8-byte blocks with a 128-bit key held as four ints.
 * loadKey must fill the key array before encryptBlock or decryptBlock is called. Both read and
 * write the block in place, in big-endian order.
 */
package SolviVan;

public class TeaCipher extends CipherBase {

    private static int readInt(byte[] data, int offset) {
        // Masks each shifted byte so that sign extension cannot spread into the higher bits.
        return (data[offset] << 24) & 0xFF000000 | (data[offset + 1] << 16) & 0xFF0000 | (data[offset + 2] << 8) & 0xFF00 | (data[offset + 3]) & 0xFF;
    }

    private static void write2Int(int value, byte[] data, int offset) {
        data[offset++] = (byte)(value >>> 24);
        data[offset++] = (byte)(value >>> 16);
        data[offset++] = (byte)(value >>> 8);
        data[offset] = (byte)value;
    }

    /**
     * Reads 16 key bytes into four big-endian ints; keyBytes needs at least 16 bytes.
     */
    static void loadKey(byte[] keyBytes, int[] key) {
        for(int i = 0; i < 4; ++i) {
            key[i] = readInt(keyBytes, i * 4);
        }
    }

    static void encryptBlock(byte[] block, int[] key, int rounds) {
        int sum = 0,
        delta = 0x9E3779B9,
        y = readInt(block, 0),
        z = readInt(block, 4);

        for (int i = 0; i < rounds; i++) {
            sum += delta;
            // Java precedence makes this ((z<<4)+k0) ^ (z+sum) ^ ((z>>>5)+k1), with addition
            // wrapping modulo 2^32.
            y += ( z << 4 ) + key[0] ^ z + sum ^ ( z >>> 5 ) + key[1];
            z += ( y << 4 ) + key[2] ^ y + sum ^ ( y >>> 5 ) + key[3];
        }
        write2Int(y, block, 0);
        write2Int(z, block, 4);
    }

    static void decryptBlock(byte[] block, int[] key, int rounds) {
        // 0xC6EF3720 is delta * 32
        int sum = 0xC6EF3720,
						delta = 0x9E3779B9,
						y = readInt(block, 0),
						z = readInt(block, 4);
        // The starting sum must equal delta times rounds, so the rounds undo encryption in reverse
        // order.
        if (rounds!=32) { sum = delta * rounds;  }

        for (int i = 0; i < rounds; i++) {
            z -= ( y << 4 ) + key[2] ^ y + sum ^ ( y >>> 5 ) + key[3];
            y -= ( z << 4 ) + key[0] ^ z + sum ^ ( z >>> 5 ) + key[1];
            sum -= delta;
        }
        write2Int(y, block, 0);
        write2Int(z, block, 4);
    }

}

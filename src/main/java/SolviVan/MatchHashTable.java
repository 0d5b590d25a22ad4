package SolviVan;

/**
 * Keeps three hash tables of positions, indexed by hashes of the next bytes.
 *
 */
final class MatchHashTable extends ByteHashBase {

	private final int[] shortHashTable = new int[1024];

	private final int[] longHashTable = new int[65536];

	private final int[] hashTable;

	private final int hashMask;

	private int shortIndex = 0;

	private int longIndex = 0;

	private int hashIndex = 0;

	/**
	 * Rounds the given value to a power of two of at least 65536, halved when above 2^24.
	 * 
	 * @param value
	 * @return
	 */
	static int roundUpToPowerOf2(int value) {
		int byteValue = value - 1;

		byteValue |= byteValue >>> 1;
		byteValue |= byteValue >>> 2;
		byteValue |= byteValue >>> 4;
		byteValue |= byteValue >>> 8;

		byteValue = byteValue >>> 1 | 0x0000FFFF;
		if (byteValue > 16777216) {
			byteValue >>>= 1;
		}

		return byteValue + 1;
	}

	/**
	 * Creates a new hashtable instance.
	 * 
	 * @param byteValue
	 */
	MatchHashTable(int byteValue) {
		int value = roundUpToPowerOf2(byteValue);

		this.hashTable = new int[value];
		// Valid as a bit mask only because the length is a power of two.
		this.hashMask = this.hashTable.length - 1;
	}

	/**
	 * Updates the hash tables with the given position.
	 * 
	 * @param bytes
	 * @param position
	 */
	void updateHashes(byte[] bytes, int position) {
		int val2 = byteTable[bytes[position] & 0xFF] ^ bytes[position + 1] & 0xFF;
		this.shortIndex = val2 & 0x3FF; // 10 bit hash value

		val2 ^= (bytes[position + 2] & 0xFF) << 8;
		this.longIndex = val2 & 0xFFFF; // 16 bit hash value

		val2 ^= byteTable[bytes[position + 3] & 0xFF] << 5;
		this.hashIndex = val2 & this.hashMask;
	}

	/**
	 * Returns the short position.
	 * 
	 * @return
	 */
	int getShortPosition() {
		return this.shortHashTable[this.shortIndex];
	}

	/**
	 * Returns the long position.
	 * 
	 * @return
	 */
	int getLongPosition() {
		return this.longHashTable[this.longIndex];
	}

	/**
	 * Returns the hash position.
	 * 
	 * @return
	 */
	int getHashPosition() {
		return this.hashTable[this.hashIndex];
	}

	/**
	 * sets the hash position.
	 * 
	 * @param position
	 */
	void setPosition(int position) {
		shortHashTable[this.shortIndex] = position;
		this.longHashTable[this.longIndex] = position;
		this.hashTable[this.hashIndex] = position;
	}

	/**
	 * Slides the window.
	 * 
	 * @param offset
	 */
	void slideWindow(int offset) {
		TableUtils.normalize(this.shortHashTable, offset);
		TableUtils.normalize(this.longHashTable, offset);
		TableUtils.normalize(this.hashTable, offset);
	}

}

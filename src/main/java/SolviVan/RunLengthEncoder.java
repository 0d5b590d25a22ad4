/*
 * Turns the inherited code-length array into a shorter symbol stream. Runs of zeros become symbols
 * 17 or 18, and repeats of a nonzero length become the length followed by symbol 16. Each run
 * symbol carries an extra count written in a fixed number of bits. encode must run before
 * countCodes or writeTo, which both read only the first count symbols.
 */
package SolviVan;

class RunLengthEncoder extends HuffmanTree {

	byte codes[];
	int extras[];
	int distances[];

	int count = 0;

	public RunLengthEncoder(int downscale, int facetCode) {
		super(downscale, facetCode);
		this.count = 0;
	}

	/**
	 * Counts entries equal to value from start onward, stopping at the array end, at limit, or at
	 * the first different entry.
	 */
	private int countRun(int value, int start, int limit) {
		int cnt = 0;
		while (start < lengths.length && cnt < limit && lengths[start++] == value)
			cnt++;

		return cnt;
	}

	public void encode() {

		int i = 0;
		codes = new byte[lengths.length];
		extras = new int[lengths.length];
		distances = new int[lengths.length];
		while (i < lengths.length) {
			if (lengths[i] == 0) {
				// A zero run covers at most 138 entries: the current zero plus up to 137 more.
				int len = 1 + countRun(0, i + 1, 138 - 1);
				// Zeros that run to the end of the array are not emitted; a single 0 is written
				// only if nothing was emitted before, so the stream is never empty.
				if (i + len == lengths.length) {
					if (count == 0)
						codes[count++] = 0;
					break;
				}
				// Runs of 11 to 138 zeros use symbol 18 with 7 extra bits. For example, 20 zeros
				// give extra 9.
				if (len >= 11) {
					distances[count] = 7;
					extras[count] = len - 11;
					codes[count++] = 18;
					i += len;

				} else if (len >= 3) {
					distances[count] = 3;
					extras[count] = len - 3;
					codes[count++] = 17;
					i += len;
				} else {
					codes[count++] = 0;
					i++;
				}
			} else {
				// The literal length is emitted first, then symbol 16 covers the repeats. For
				// example, five 8s give len 5: the symbol 8, then 16 with extra 1, with i
				// advancing by 5 in total.
				int len = 1 + countRun(lengths[i], i + 1, 6);
				codes[count++] = lengths[i];
				i++;
				if (len >= 4) {
					extras[count] = (byte) (len - 4);
					distances[count] = 2;
					codes[count++] = 16;
					i += len - 1;
				}
			}
		}
	}

	/**
	 * Writes the given tree's table, then each symbol through that tree, adding the extra bits
	 * only after run symbols (above 15).
	 */
	public void writeTo(BitOutput outstream, HuffmanTree matching) {
		matching.writeTable(outstream);

		for (int j = 0; j < count; j++) {
			matching.writeSymbol(codes[j]);
			if (codes[j] > 15)
				outstream.writeBits(extras[j], distances[j]);
		}
	}

	/**
	 * Adds this stream's symbol counts to the given tree so a matching tree can be built before
	 * writeTo.
	 */
	public void countCodes(HuffmanTree counts) {
		for (int i = 0; i < count; i++)
			counts.frequencies[codes[i]]++;
	}
}

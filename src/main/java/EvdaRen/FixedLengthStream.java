/*
 * Field of kind 4 that completes on its first block, skipping length bytes.
 */
package EvdaRen;

class FixedLengthStream extends FieldBase {
	public FixedLengthStream() {
		kind = 4;
	}

	@Override
	protected int processBlock(byte[] buffer, int index) {
		complete = true;

		return index + length;
	}
}

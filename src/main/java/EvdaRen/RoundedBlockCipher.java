/*
 * Cipher whose key is expanded once into four ints and whose blocks are each processed by
 * TeaCipher with the given round count, using padding and an IV.
 */
package EvdaRen;

class RoundedBlockCipher extends BlockCipherBase {
	private int[] key = new int[4];
	private int rounds = 32;

	RoundedBlockCipher(byte[] keyData, byte[] inputVector, int direction, int keySize, int rounds, int ivSize) {
		super(inputVector, 8, 8, direction, keySize, ivSize);
		TeaCipher.expandKey(keyData, key);
		this.rounds = rounds;

		usesPadding = true;
		usesIv = true;
	}

	@Override
	protected void transform() throws Exception {
		TeaCipher.process(block, key, rounds);
	}
}

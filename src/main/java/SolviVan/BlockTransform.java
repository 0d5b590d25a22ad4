/*
 * Runs XteaCipher over a region of buf, using round keys unpacked from key together with the given
 * rounds and sum. It enciphers when mode is 4 or 3 and deciphers in every other mode, with padding
 * and flushing turned on.
 */
package SolviVan;

class BlockTransform extends BlockTransform2
{
	BlockTransform(final byte[] key, final byte[] buf, int offset, int length,
      int rounds, int sum, int flags)
	{
		super(buf, 8, 8, offset, length, flags);
		XteaCipher.unpackKey(key, roundKeys);
		this.rounds = rounds;
		this.sum = sum;
		autoPad = true;
		autoFlush = true;
	}

	@Override
	protected void transform() throws Exception
	{
		if (mode == 4 || mode == 3)
		{
			XteaCipher.encipher(data, roundKeys, rounds, sum);
		}
		else
		{
			XteaCipher.decipher(data, roundKeys, rounds, sum);
		}
	}

	private int[] roundKeys = new int[4];

	private int rounds = 32;
	private int sum = 0;
}

/*
 * Runs each block of the inherited transform through BlowfishEngine, using a key schedule built
 * once in the constructor from the first buffer. The mode field decides whether a block is
 * encrypted or decrypted.
 */
package SolviVan;

class BlockDecoder extends BlockTransform2
{

    BlockDecoder(byte buffer1[], byte buffer2[], int i, int j, int k)
    {
        super(buffer2, 8, 8, i, j, k);
        subkeys = new int[18];
        sbox0 = new int[256];
        sbox1 = new int[256];
        sbox2 = new int[256];
        sbox3 = new int[256];
        // The 18 subkeys and four 256-entry tables must be allocated before initKey fills them
        // from the key buffer, because processBlock reuses them for every block.
        BlowfishEngine.initKey(buffer1, subkeys, sbox0, sbox1, sbox2, sbox3);
        keySet = true;
        ivSet = true;
    }

    @Override
    protected void processBlock()
        throws Exception
    {
        // Only modes 3 and 4 decrypt; every other mode value encrypts the block.
        if(mode != 4 && mode != 3)
        {
            BlowfishEngine.encryptBlock(block, subkeys, sbox0, sbox1, sbox2, sbox3);
            return;
        } else
        {
            BlowfishEngine.decryptBlock(block, subkeys, sbox0, sbox1, sbox2, sbox3);
            return;
        }
    }

    private int subkeys[];
    private int sbox0[];
    private int sbox1[];
    private int sbox2[];
    private int sbox3[];
}

/*
 * Decodes data block by block: the constructor expands the bytes of sourceBuffer into five lookup
 * tables once, and each later processBlock call runs BlockTables.transform over the inherited
 * block buffer using those same tables.
 */
package SolviVan;

class BlockDecoder2 extends BlockDecoderBase {
    private int[] bitTable;
    private int[] firstTable;
    private int[] secondTable;
    private int[] thirdTable;
    private int[] fourthTable;

    BlockDecoder2(byte[] sourceBuffer, byte[] destBuffer, int memLimit, int offset, int bufferLimit) {
        super(destBuffer, 8, 8, memLimit, offset, bufferLimit);

        // The arrays must exist before expandKey, which fills them in place: one table of 18
        // entries and four tables of 256 entries.
        this.bitTable = new int[18];
        this.firstTable = new int[256];
        this.secondTable = new int[256];
        this.thirdTable = new int[256];
        this.fourthTable = new int[256];
        BlockTables.expandKey(sourceBuffer, this.bitTable, this.firstTable, this.secondTable, this.thirdTable,
                this.fourthTable);
        super.initialized = true;
        super.enabled = true;
    }

    @Override
    protected void processBlock() throws Exception {
        BlockTables.transform(super.block, this.bitTable, this.firstTable, this.secondTable, this.thirdTable,
                this.fourthTable);
    }
}

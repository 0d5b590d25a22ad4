/*
 * Frames the deflated output with a two-byte header and a trailer holding the Adler32Checksum of
 * the bytes passed to write(byte[], int, int).
 */
package SolviVan;

import java.io.IOException;
import java.io.OutputStream;

public class ZlibOutputStream extends DeflatingOutputStream
{
    private static byte[] HEADER = new byte[]{0x78, (byte) 0x9c};
    private Adler32Checksum checksum = new Adler32Checksum();

    public ZlibOutputStream(OutputStream s)
    {
        super(s);
    }

    @Override
    public void write(byte[] data, int offset, int size) throws IOException
    {
        super.write(data, offset, size);
        // Runs after the base class has taken the data, so a failing write leaves the checksum
        // unchanged.
        checksum.update(data, offset, size);
    }

    @Override
    protected void writeHeader() throws IOException
    {
        // Goes straight to sink, so the header bytes stay out of the checksum.
        sink.write(HEADER, 0, 2);
    }

    @Override
    protected void writeTrailer() throws IOException
    {
        byte[] check = checksum.toBytes();

        sink.write(check, 0, check.length);
    }
}

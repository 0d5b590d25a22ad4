/*
 * Contract for a sink that takes len bytes of buf, beginning at index start.
 */
package SolviVan;

public interface ByteWriter {

	public void write(byte[] buf, int start, int len) throws Exception;
}

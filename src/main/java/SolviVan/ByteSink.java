package SolviVan;

public interface ByteSink
{
	/**
	 * Outputs some bytes of data to a channel.
	 */
	public void write (byte[] buff, int offset, int length);
}

/*
 * Reads one explicitly tagged block holding a header, a body and a trailing byte string, in that
 * fixed order because the reader is sequential.
 */
package SolviVan;

class Section {

	public SectionHeader header = new SectionHeader();
	public SectionBody body = new SectionBody();
	/**
	 * Stays the shared empty array until read runs.
	 */
	public byte[] data = SecurityConfig.EMPTY_BYTES;

	public void read(Asn1Reader r, int parent) {
		r.beginExplicit(parent);
		{
			header.read(r);
			body.read(r);
			data = r.readBytes();
		}
		r.endExplicit();
	}

}

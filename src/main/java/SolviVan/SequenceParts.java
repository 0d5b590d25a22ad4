/*
 * Reads a sequence with three optional members tagged 160, 161 and 162, checked once each in that
 * order; members that are absent stay null.
 */
package SolviVan;

import java.util.Vector;

class SequenceParts {
	public FirstPart first = null;
	public Vector<ItemPart> items = null;
	public LastPart last = null;

	public void read(Asn1Reader r) {
		r.beginSequence();
		{
			// hasNext guards peekTag at the end of the sequence.
			if (r.hasNext()) {
				if (r.peekTag() == 160) {
					first = new FirstPart();
					first.read(r, 160);
				}
			}
			if (r.hasNext()) {
				if (r.peekTag() == 161) {
					items = new Vector<ItemPart>();
					ItemPart.readList(r, 161, items);
				}
			}
			if (r.hasNext()) {
				if (r.peekTag() == 162) {
					last = new LastPart();
					last.read(r, 162);
				}
			}

		}
		r.endSequence();
	}

}

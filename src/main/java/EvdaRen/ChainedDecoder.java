/*
 * Encodes and decodes a composite element made of a header, a body and an optional trailer under
 * tag 48. Writing puts the parts in that order into a scratch buffer and then wraps it. Decoding
 * reads them in the same order and stops at the first part that does not decode.
 */
package EvdaRen;

class ChainedDecoder extends FieldBase {
	JiraContextBase headerReader = new JiraContextBase();
	SequenceBody bodyReader = new SequenceBody();
	OptionalTrailer trailerReader = new OptionalTrailer();
	private boolean sawLeadingZero = false;

	public ChainedDecoder() {
		this.tag = 48;
	}

	@Override
	public void writeTo(FieldWriter writer) throws StatusException {
		FieldWriter buffer = new FieldWriter();
		this.headerReader.writeTo(buffer);
		this.bodyReader.writeTo(buffer);
		if (this.trailerReader.isPresent()) {
			this.trailerReader.writeTo(buffer);
		}
		// Wrapping comes after all the parts are written, so the tag 48 element encloses the whole
		// buffer.
		buffer.wrap(this.tag);
		writer.write(buffer.toByteArray());
	}

	@Override
	protected int decodeFrom(byte[] bytes, int position) {
		int nextPos = this.headerReader.decode(bytes, position);
		if (!this.headerReader.decoded) {
			return nextPos;
		}
		nextPos = this.bodyReader.decode(bytes, nextPos);
		if (!this.bodyReader.decoded) {
			return nextPos;
		}
		// Trailer presence is settled on the first pass that reaches here, and later decodes keep
		// that decision. At end of input the trailer is marked absent.
		if (!this.sawLeadingZero) {
			if (nextPos >= bytes.length) {
				this.trailerReader.setPresent(false);
			} else {
				checkLeadingZero(bytes, nextPos);
			}
		}
		if (this.trailerReader.isPresent()) {
			nextPos = this.trailerReader.decode(bytes, nextPos);
		}
		nextPos = finishDecode(bytes, nextPos);

		return nextPos;
	}

	// The trailer is only read when the next element carries tag 48.
	private void checkLeadingZero(byte[] bytes, int position) {
		if (peekTag(bytes, position) == 48) {
			this.trailerReader.setPresent(true);
		}
		this.sawLeadingZero = true;
	}
}

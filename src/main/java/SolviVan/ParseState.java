/*
 * Holds a parser's working buffers and an integer state, which starts at -1 and is reset to -1.
 */
package SolviVan;

public class ParseState implements Cloneable {
	private ByteBuffer tokenBuffer = new ByteBuffer();
	private ByteBuffer nameBuffer = new ByteBuffer();
	private ByteBuffer valueBuffer = new ByteBuffer();
	private int state;
	private ByteBuffer attrBuffer = new ByteBuffer();
	private ByteBuffer textBuffer = new ByteBuffer();

	public ParseState() {
		this.state = -1;
	}

	public void reset() {
		this.tokenBuffer.clear();
		this.nameBuffer.clear();
		this.valueBuffer.clear();
		this.state = -1;
		this.attrBuffer.clear();
		this.textBuffer.clear();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so a clone shares its ByteBuffer objects, and
		// reset on one clears the other's buffers.
		return super.clone();
	}
}

/*
 * Collects bytes in a 131072-byte buffer and passes them to a DataSink as one write of the buffer
 * and its count. That write happens on flush, on close, or when a byte arrives while the buffer is
 * full, and count then drops to 0.
 */
package EvdaRen;

import java.io.IOException;
import java.io.OutputStream;

class BufferedSinkOutputStream extends OutputStream {
	private DataSink sink = null;
	protected byte[] buffer = new byte[131072];
	protected int count;

	BufferedSinkOutputStream(DataSink sink) {
		this.sink = sink;
	}

	@Override
	public void write(int bt) throws IOException {
		// A full buffer is sent only when the next byte comes in, so count never exceeds the
		// buffer size.
		if (count >= 131072) {
			flushBuffer();
		}

		buffer[count++] = (byte) (bt & 255);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return;
		}

		for (int i = 0; i < len; i++)
			write(b[off + i]);
	}

	@Override
	public void flush() throws IOException {
		flushBuffer();
	}

	@Override
	public void close() throws IOException {
		flushBuffer();
	}

	protected void flushBuffer() throws ComponentException {
		if (sink == null) {
			throw new ComponentException(106, ErrorMessages.message(106));
		}

		sink.write(buffer, count);

		count = 0;
	}
}

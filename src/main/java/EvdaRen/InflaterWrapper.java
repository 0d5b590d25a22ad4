/*
 * Wraps a raw-deflate Inflater (nowrap true, so no zlib header) and turns format errors into
 * IllegalStateException; any other exception yields 0.
 */
package EvdaRen;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class InflaterWrapper {
	private int lastCount = 0;
	private Inflater inflator = new Inflater(true);

	public InflaterWrapper() {
	}

	public void setInput(byte[] buffer, int offset, int length) {
		this.inflator.setInput(buffer, offset, length);
	}

	public int inflate(byte[] buffer, int offset, int length) {
		try {
			// The count is reset first, so a failed inflate leaves the count at 0.
			this.lastCount = 0;
			this.lastCount = this.inflator.inflate(buffer, offset, length);
			return this.lastCount;
		} catch (DataFormatException e) {
			throw new IllegalStateException("Invalid deflate data", e);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Reports 0 once inflation has finished or the last inflate produced nothing; otherwise it
	 * reports the unconsumed input bytes.
	 */
	public int getRemaining() {
		if ((this.inflator.finished()) || (this.lastCount == 0)) {
			return 0;
		}
		return this.inflator.getRemaining();
	}
}

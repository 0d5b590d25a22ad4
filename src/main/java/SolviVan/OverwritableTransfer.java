/*
 * Extends Transfer with its own parts, buffers and pending vectors, an OverwriteOnRename flag, and
 * optional forwarding of progress and part events. The flag starts as true and returns to true on
 * construction and on every reset, together with the chunk window and the record state.
 * getConfigValue reads or writes the flag, rejects a fixed group of other property names as
 * unknown, and passes all remaining names to Transfer.
 */
package SolviVan;

import java.util.Vector;

/**
 * Transfer that supports the OverwriteOnRename config property.
 */
public class OverwritableTransfer extends Transfer<PartInfo, Object, PartBuffer> {
	private Vector parts = new Vector();
	private Vector buffers = new Vector();
	private Vector pending = new Vector();
	private ParseState chunkWindow = new ParseState();
	private StatementCaches recordState = new StatementCaches();
	private boolean overwriteOnRename;
	private TransferListener listener = null;

	public OverwritableTransfer(Object transferContext, Object transferSource) {
		super(transferContext, transferSource, 3);
		// Events are forwarded only when the context object itself implements TransferListener;
		// otherwise the two event methods do nothing.
		if (transferContext instanceof TransferListener) {
			listener =(TransferListener)transferContext;
		}
		resetState();
	}

	private void resetState() {
		overwriteOnRename = true;
		chunkWindow.reset();
		recordState.clearAll();
	}

	@Override
	protected PartBuffer createBuffer() {
		return new PartBuffer();
	}

	@Override
	protected Vector getParts() {
		// Each vector is recreated here if it is ever null, so these getters never return null.
		if (parts == null) {
			parts = new Vector();
		}
		return parts;
	}

	@Override
	protected Vector getBuffers() {
		if (buffers == null) {
			buffers = new Vector();
		}
		return buffers;
	}

	@Override
	protected Vector getPending() {
		if (pending == null) {
			pending = new Vector();
		}
		return pending;
	}

	@Override
	public void reset() throws ServerException {
		// The base state is reset first, then this class's own flag, window and caches.
		super.reset();
		resetState();
	}

	@Override
	protected String getConfigValue(AttributeParser ap) throws ServerException {
		if (ap.isNamed("OverwriteOnRename")) {
			if (ap.isQuery()) {
				// A query returns the flag as the text true or false; a set stores the new value
				// and returns an empty string.
				return "" + overwriteOnRename;
			}
			overwriteOnRename = ap.getBooleanValue();
			return "";
		} else if (ap.isNamed("EnableTransferAcceleration")
				|| ap.isNamed("UseTransferAcceleration") || ap.isNamed("StorageClass")
				|| ap.isNamed("ProductToken") || ap.isNamed("UserToken")
				|| ap.isNamed("UseServerSideEncryption")) {
			// These names are rejected with error 202 here instead of reaching Transfer.
			throw new ServerException(202, "Unknown config property name \""
					+ ap.getName() + "\".");
		}

		return super.getConfigValue(ap);
	}

	@Override
	public void onPartProgress(int partIndex, int lengthToWrite, boolean[] overflowBuffer) {
		if (listener != null) {
			listener.onPartProgress(partIndex, lengthToWrite, overflowBuffer);
		}
	}

	@Override
	public void onPartEvent(int partIndex, String eventType, String chunkKey, long offset,
			String encryptionKey, String partKey, String mediaType) {
		if (listener != null) {
			listener.onPartEvent(partIndex, eventType, chunkKey, offset, encryptionKey,
					partKey, mediaType);
		}
	}

	

}

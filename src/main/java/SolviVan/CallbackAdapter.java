/*
 * Bridges a TransferClient to an optional TransferListener. The constructor builds the client with
 * this object as its event target and fills in blank or false defaults. Config lookups go to the
 * client, and each event callback is passed on to the listener when one is set. Checked
 * ServerExceptions are rethrown as UncheckedServerException.
 */
package SolviVan;

public class CallbackAdapter implements TransferEvents {
	private TransferClient client = null;
	private TransferListener listener = null;

	public CallbackAdapter() {
		this(null);
	}

	public CallbackAdapter(TransferListener listener) {
		this(listener, null);
	}

	public CallbackAdapter(TransferListener listener, Object signatureObject) {
		this.listener = listener;
		try {
			// With no signature object given, this adapter serves as its own.
			client = new TransferClient(this, signatureObject == null ? this : signatureObject);
			// The flag stays raised while the default values below are applied.
			client.initializing = true;
			client.setActive(false);
			client.setName("");
			client.setKey(new byte[0]);
			client.setData(new byte[0]);
			client.setSalt(new byte[0]);
			client.setAlgorithm("");
			client.setPassword("");
			client.setCompressed(false);
			client.setEncrypted(false);
		}
		catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
		// Cleared after the catch, once every setter has succeeded.
		client.initializing = false;
	}

	public String lookup(String key) {
		try {
			return client.getConfig(key);
		} catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
	}

	@Override
	public void onMessage(int arg0, String arg1) {
		// Events that arrive while no listener is set are dropped.
		if (listener != null) {
			listener.onMessage(arg0, arg1);
		}
	}

	@Override
	public void onProgress(long nodeId, int nodePos) {
		if (listener != null) {
			listener.onProgress(nodeId, nodePos);
		}
	}
}

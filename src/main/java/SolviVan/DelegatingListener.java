/*
 * Bridges an EntryClient to an optional EntryListener. The constructor builds the client with this
 * object as its event target and sets defaults: inactive, empty path and filter, mode 0,
 * non-recursive, offset 0 and a timeout of 60. Entries added here are wrapped in EntryRecord
 * objects and handed to the client, config values are read from it, and every event callback is
 * forwarded unchanged to the listener when one is set. Checked ServerExceptions from the client
 * are rethrown as UncheckedServerException.
 */
package SolviVan;

public class DelegatingListener implements EntryEvents {
	private EntryClient client = null;
	private EntryListener listener = null;

	public DelegatingListener() {
		this(null);
	}

	public DelegatingListener(EntryListener listener) {
		this(listener, null);
	}

	public DelegatingListener(EntryListener listener, Object signatureObject) {
		this.listener = listener;
		try {
			// With no signature object given, this listener serves as its own.
			client = new EntryClient(this, signatureObject == null ? this : signatureObject);
			client.initializing = true;
			client.setActive(false);
			client.setPath("");
			client.setMode(0);
			client.setFilter("");
			client.setRecursive(false);
			client.setOffset(0);
			client.setTimeout(60);
		} 
		catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
		// Cleared once every setter has succeeded.
		client.initializing = false;
	}

	/**
	 * Wraps the text in a new EntryRecord before passing it to the client.
	 */
	public void addEntry(String entry) {
		try {
			client.addEntry(new EntryRecord(entry));
		} catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
	}

	/**
	 * Builds the EntryRecord from the four fields in the order given.
	 */
	public void addEntry(int signature, String challenge, String c0, String c1) {
		try {
			client.addEntry(new EntryRecord(signature, challenge, c0, c1));
		} catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
	}

	/**
	 * Reads a config value from the client; a ServerException surfaces unchecked.
	 */
	public String getValue(String key) {
		try {
			return client.getConfig(key);
		} catch (ServerException se) {
			throw new UncheckedServerException(se);
		}
	}

	@Override
	public void onSignal(int signature) {
		// Events that arrive while no listener is set are dropped.
		if (listener != null) {
			listener.onSignal(signature);
		}
	}

	@Override
	public void onMessage(int CurrentEntryNumber, String entry) {
		if (listener != null) {
			listener.onMessage(CurrentEntryNumber, entry);
		}
	}

	@Override
	public void onStatusChange(int signature, int hashFhom, boolean[] siteList) {
		if (listener != null) {
			listener.onStatusChange(signature, hashFhom, siteList);
		}
	}

	@Override
	public void onHeader(String entry, String key) {
		if (listener != null) {
			listener.onHeader(entry, key);
		}
	}

	@Override
	public void onItem(int key, String format, String name) {
		if (listener != null) {
			listener.onItem(key, format, name);
		}
	}

	@Override
	public void onTransfer(int signatureFormat, long name, long cookie, int nonce) {
		if (listener != null) {
			listener.onTransfer(signatureFormat, name, cookie, nonce);
		}
	}

	@Override
	public void onData(byte[] sqlTypes, String format, String name, String format2, boolean[] partial) {
		if (listener != null) {
			listener.onData(sqlTypes, format, name, format2, partial);
		}
	}

	@Override
	public void onText(String challenge) {
		if (listener != null) {
			listener.onText(challenge);
		}
	}

	@Override
	public void onEnd(int signature) {
		if (listener != null) {
			listener.onEnd(signature);
		}
	}

	@Override
	public void onBlock(int encryptSalt, long hashIds, int iterations, byte[] data) {
		if (listener != null) {
			listener.onBlock(encryptSalt, hashIds, iterations, data);
		}
	}

}

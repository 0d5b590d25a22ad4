/*
 * Bridges a MessageClient to an optional MessageListener. The constructor builds the client with
 * this object as its event target and applies inactive, mode 0 and empty-name defaults. Config
 * lookups go to the client, and each event is passed to the listener when one is set. Checked
 * ServerExceptions come back as UncheckedServerException.
 */
package SolviVan;

public class DelegatingEventSink implements MessageEvents
{
	private MessageClient client = null;
	private MessageListener listener = null;

	public DelegatingEventSink()
	{
		this(null);
	}

	public DelegatingEventSink(MessageListener listener)
	{
		this(listener, null);
	}

	public DelegatingEventSink(MessageListener listener, Object signatureObject)
	{
		this.listener = listener;
		try
		{
			// With no signature object given, this sink serves as its own.
			client = new MessageClient(this, signatureObject == null ? this : signatureObject);
			client.initializing = true;
			client.setActive(false);
			client.setMode(0);
			client.setName("");
		}
		catch (ServerException e)
		{
			throw new UncheckedServerException(e);
		}
		// Cleared once the client has been set up.
		client.initializing = false;
	}

	public String lookup(String key)
	{
		try
		{
			return client.getConfig(key);
		}
		catch (ServerException e)
		{
			throw new UncheckedServerException(e);
		}
	}

	@Override
	public void onMessage(int signature, String challenge)
	{
		// Events that arrive while no listener is set are dropped.
		if (listener != null)
		{
			listener.onMessage(signature, challenge);
		}
	}

	@Override
	public void onData(byte[] bytes)
	{
		if (listener != null)
		{
			listener.onData(bytes);
		}
	}

	@Override
	public void onRecord(int signature, String c0, int c1, String c2, String c3, String c4, int c5)
	{
		if (listener != null)
		{
			listener.onRecord(signature, c0, c1, c2, c3, c4, c5);
		}
	}
}

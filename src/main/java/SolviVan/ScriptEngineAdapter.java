/*
 * Wraps a ScriptEngine that reports back to this adapter, and forwards the engine's messages and
 * progress to an optional ProgressListener. The constructor resets every engine setting while the
 * initializing flag is set. parse evaluates a script and rethrows engine failures as unchecked
 * EngineExceptions.
 */
package SolviVan;

public class ScriptEngineAdapter implements EngineListener {
	private ScriptEngine engine = null;
	private ProgressListener listener = null;

	public ScriptEngineAdapter() {
		this(null);
	}

	public ScriptEngineAdapter(ProgressListener listener) {
		this(listener, null);
	}

	public ScriptEngineAdapter(
		ProgressListener listener,
		Object owner
	) {
		this.listener = listener;
		try {
			// Without an owner the adapter itself is passed, so the engine always has a non-null
			// owner.
			engine = new ScriptEngine(this, owner == null
				? (Object) this
				: owner);
			// Reset the engine to its defaults while initializing.
			engine.initializing = true;
			engine.setDebug(false);
			engine.setMode(0);
			engine.setScript("");
			engine.setKey(new byte[0]);
			engine.setInput(new byte[0]);
			engine.setOutput(new byte[0]);
			engine.setEncoding("");
			engine.setCharset("");
			engine.setStrict(false);
			engine.setTimeout(0);
			engine.setVerbose(false);
		} catch (ServerException e) {
			throw new EngineException(e);
		}

		// Cleared only after every setter has succeeded; a failing setter throws before this line.
		engine.initializing = false;
	}

	public String parse(String script) {
		try {
			return engine.evaluate(script);
		} catch (ServerException e) {
			throw new EngineException(e);
		}
	}

	@Override
	public void onMessage(
		int mode,
		String text) {
		// With no listener, messages and progress are discarded.
		if (listener != null)
			listener.onMessage(mode, text);
	}

	@Override
	public void onProgress(
		long offset,
		int special) {
		if (listener != null)
			listener.onProgress(offset, special);
	}

}

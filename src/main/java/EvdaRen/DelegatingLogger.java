/*
 * Logger that forwards listeners, handlers, titles, text and messages to a LogSink when one was
 * given, taking its starting level from that sink. With a null sink those calls do nothing.
 * release frees the sink's handle and clears the entries, after which the forwarding calls become
 * no-ops.
 */
package EvdaRen;

public class DelegatingLogger extends LoggerBase {
	protected LogSink sink;

	public DelegatingLogger(LogSink sink, String name) {
		super(name);

		if (sink != null) {
			this.sink = sink;
			this.level = sink.getLevel();
		}
	}

	public void addListener(LogListener listener) {
		if (sink != null) {
			sink.addListener(listener);
		}
	}

	public void addHandler(LogHandler handler) {
		if (sink != null) {
			sink.addHandler(handler);
		}
	}

	public void setTitle(String title) {
		if (sink != null) {
			sink.setTitle(title);
		}
	}

	public void appendText(String text) {
		if (sink != null) {
			sink.appendText(text);
		}
	}

	@Override
	public void log(String message) {
		super.log(message);

		if (sink != null) {
			sink.log(message);
		}
	}

	@Override
	protected void report(int level, String message) {
		sink.report(level, message);
	}

	@Override
	protected boolean hasSink() {
		return sink != null;
	}

	@Override
	protected ResourceUri resolve(ResourceUri uri) {
		ResourceUri url = super.resolve(uri);
		// A URI that comes back without a scheme is given Utils.defaultScheme().
		if (url.getScheme() == null) {
			url = url.withScheme(Utils.defaultScheme());
		}

		return url;
	}

	public void release() {
		if (sink != null) {
			LogSink.release(sink.getHandle());
			sink = null;
		}

		if (entries != null) {
			entries.clear();
		}

		entries = null;
		level = 0;
	}
}

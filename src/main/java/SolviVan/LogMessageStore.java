/*
 * Value store that exposes the session's info, error and warning messages under the "_log" suffix.
 * Setting one of these keys records the value and writes it to the session's message log, tagged
 * with the connection id. Reads return the last value stored.
 */
package SolviVan;

import java.util.Vector;

class LogMessageStore extends ValueStore {
	
	public static String logSuffix = "_log";
	MessageLog log = null;
	ScriptSession owner = null;
	String infoMsg = "";
	String errorMsg = "";
	String warningMsg = "";

	public LogMessageStore(ScriptSession owner) {
		super();
		// Replaces the inherited suffix with the shared static value, so changing logSuffix
		// affects only stores created afterwards.
		suffix = logSuffix;
		this.owner = owner;
	}

	@Override
	public ValueWriter getWriter(String server, boolean unicode) {
		return this;
	}

	@Override
	public String getValue(String key, boolean checkdate) {
		if (key.toLowerCase().equals("info"))
			return infoMsg;
		else if (key.toLowerCase().equals("error"))
			return errorMsg;
		else if (key.toLowerCase().equals("warning"))
			return warningMsg;
		else
			return null;
	}

	@Override
	public void setValue(String key, String value) {
		// The log is looked up on first use, not in the constructor. While the owner has no log,
		// setValue stores nothing, so later reads still return the earlier value.
		if (log == null)
			log = owner.messageLog;
		if (log != null) {
			if (key.toLowerCase().equals("info")) {
				infoMsg = value;
				log.write(owner.connection.id, "info", value);
			} else if (key.toLowerCase().equals("error")) {
				errorMsg = value;
				log.write(owner.connection.id, "error", value);
			} else if (key.toLowerCase().equals("warning")) {
				warningMsg = value;
				log.write(owner.connection.id, "warning", value);
			}
		}
	}

	@Override
	public Vector listKeys(String server, boolean checkdate) {
		Vector result = new Vector();
		result.add("error");
		result.add("info");
		result.add("warning");
		return result;
	}
}

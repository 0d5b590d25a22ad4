/*
 * StreamTask that routes output, blocking mode and status to a StreamController and reports errors
 * to a StreamSession, either of which may be null. Writes, flushes and blocking changes happen
 * only while the controller is set and not closed.
 */
package EvdaRen;

class StreamTaskWrapper extends StreamTask {
	private StreamController controller = null;
	private StreamSession session = null;

	public StreamTaskWrapper(Object owner, Object comp, StreamController controller, StreamSession session) {
		super(owner, comp);
		setHandlers(controller, session);
		setMode(0);
	}

	@Override
	protected int getStreamStatus() {
		if (controller != null) {
			return controller.getStatus();
		}
		return 0;
	}

	protected boolean hasActiveSession() {
		return session != null ? session.isConnected() && !session.isClosing() : false;
	}

	public void setHandlers(StreamController controller, StreamSession session) {
		this.controller = controller;
		this.session = session;
	}

	public StreamController getStream() {
		return controller;
	}

	@Override
	protected void flushStream() {
		// A flush is skipped while the session is paused. Otherwise it needs a connected session
		// that is not closing, so with no session it never flushes.
		if (session != null) {
			if (session.isPaused()) {
				return;
			}
		}

		if (controller != null) {
			if (!controller.isClosed()) {
				if (hasActiveSession()) {
					super.flushStream();
				}
			}
		}
	}

	@Override
	protected void writeBytes(byte[] bytes) {
		if (controller != null) {
			if (!controller.isClosed()) {
				controller.write(bytes);
			}
		}
	}

	@Override
	protected void setStreamFlag(boolean blocking) {
		if (controller != null) {
			if (!controller.isClosed()) {
				if (controller.isBlocking() != blocking) {
					controller.setBlocking(blocking);
				}
			}
		}
	}

	@Override
	public void logError(int error, String message) {
		super.logError(error, message);

		// Only non-zero errors reach the session, and not while silent.
		if (error != 0) {
			if (!isSilent() && session != null) {
				session.reportError(error, message);
			}
		}
	}
}

package SolviVan;

/**
 * Handler that returns one shared object for every read and write.
 */
class ConstantResultHandler extends ReferenceCounted
{
	// private vars
	private final Object lock = new Object();

	/**
	 * Reads and writes return the same lock object whatever the arguments, so callers
	 * synchronizing on it share one monitor.
	 */
	@Override
	public Object executeRead(String datasource, String category, String type, String id) {
		// always return the lock
		return lock;
	}

	@Override
	public Object executeWrite(String datasource, String category, String type, String id) {
		// always return the lock
		return lock;
	}
}

/*
 * Adapts container events to a ContainerListener. Only onData is forwarded, as a progress call
 * with nodeId and nodePos; every other event is ignored.
 */
package SolviVan;

class ListenerAdapter implements ContainerEvents {

	ContainerListener target;

	public ListenerAdapter(ContainerListener target) {
		this.target = target;
	}

	@Override
	public void onData(byte[] id, String props, long nodeId, int nodePos) {
		// The byte and string arguments are not passed on.
		if (target != null) {
			target.onProgress(nodeId, nodePos);
		}
	}

	@Override
	public void onNames(String[] id, boolean[] props) {
	}

	@Override
	public void onField(String id, int props, int nodeId, String fromIds, boolean[] castToIds) {
	}

	@Override
	public void onFlags(int id, boolean[] props) {
	}

	@Override
	public void onStatus(int id) {
	}

}

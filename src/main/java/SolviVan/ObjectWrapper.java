/*
 * Wraps a value, passing null as the base class's first argument, and exposes it through a
 * DefaultWrapperView.
 */
package SolviVan;

class ObjectWrapper extends WrapperBase {

	public ObjectWrapper(final Object value) {
		super(null, value);
	}

	@Override
	protected WrapperView createView() {
		return new DefaultWrapperView(false, this);
	}
}

package EvdaRen;

/**
 * Anyone may read the value, but only subclasses can replace it.
 */
abstract class ValueHolder<T> {
	private T value;

	protected ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	protected void setValue(T value) {
		this.value = value;
	}
}

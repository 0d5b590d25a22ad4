package EvdaRen;

/**
 * Anyone may read the value, but only subclasses can replace it.
 */
public class ValueHolder<T> {
	private T value;

	/**
	 * As a type descriptor (the value unset): the SQL type code and its size, precision and scale.
	 */
	public int type;
	public int size;
	public int precision;
	public int scale;

	public ValueHolder(int type, int size, int precision, int scale) {
		this.type = type;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
	}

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

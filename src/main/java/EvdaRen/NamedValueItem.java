/*
 * Pairs a name with a value and an index. clone copies the name and the same value reference, and
 * the copy's index starts at 0.
 */
package EvdaRen;

public class NamedValueItem extends CloneableItem {
	public String name = "";
	public ItemValue value = null;

	public int index = 0;

	public NamedValueItem(String n, ItemValue v) {
		this.name = n;
		this.value = v;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new NamedValueItem(this.name, this.value);
	}
}

package SolviVan;

/**
 * An element at the index that is not an Item throws ClassCastException.
 */
class IndexedResultList extends ObjectCollection{

	/**
	 * Returns the {@link Item} from this collection at the given position.
	 * 
	 * @param index
	 *            the position of the item from this collection (should be
	 *            greater than or equal to zero and less than the size of this
	 *            collection).
	 * @return the item from this collection at the given position
	 */
	public Item getItem(int index) {
		return (Item) items.get(index);
	}
}

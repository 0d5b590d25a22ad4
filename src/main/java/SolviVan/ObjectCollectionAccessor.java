package SolviVan;

/**
 * The ObjectCollection subclass provides a way to get the objects in the collection by index.
 */
class ObjectCollectionAccessor extends ObjectCollection
{

	/**
	 * Returns the cell source at the specified position in the collection.
	 *
	 * @param index The index of the object to return.
	 * @return The object at the specified position in the collection.
	 */
	public CellSource getItem(int index)
	{
		// Throws ClassCastException if the item at this index is not a CellSource.
		return (CellSource) items.get(index);
	}
}

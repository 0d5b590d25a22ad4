/*
 * Returns the collection's items by index, cast to ResultItem.
 */
package SolviVan;

class TypedResultList
    extends ObjectCollection
{
    public ResultItem get(int index) {
        return (ResultItem) this.items.get(index);
    }
}

/*
 * Typed accessor that casts the stored item at index to byte[].
 */
package SolviVan;

class ByteArrayList extends ObjectCollection
{
    public byte[] getBytesAt(final int index)
    {
        return (byte[])items.get(index);
    }

}

/*
 * A Pair whose index is set to 0 when it is constructed.
 */
package SolviVan;

public class IndexedPair extends Pair
{
	/**
	 * Constructor
	 */
	public IndexedPair(final Object left, final Object right)
	{
		super(left, right);
		setIndex(0);
	}
}

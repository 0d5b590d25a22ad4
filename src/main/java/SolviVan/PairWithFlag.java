package SolviVan;

/**
 * <p>A pair is a set of two linked (left and right) objects. This pair is
 * created with flag 4 set.
 * </p>
 */

public class PairWithFlag extends Pair
{
	/**
	 * Constructs a pair from its left and right objects
	 */
	public PairWithFlag( Object left , Object right )
	{
		super( left , right );
		// Set after the base constructor, so every instance starts with flag 4.
		setFlag( 4 );
	}
	
}

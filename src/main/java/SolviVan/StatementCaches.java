/*
 * Groups four DataBuffer pools that are created together and emptied together by clearAll.
 */
package SolviVan;

/**
 * Holds the query, row, column and result buffers.
 *
 */
public class StatementCaches implements Cloneable
{
	public StatementCaches()
	{
		queryPool = new DataBuffer();
		rowPool = new DataBuffer();
		columnPool = new DataBuffer();
		resultPool = new DataBuffer();
	}

	public void clearAll()
	{
		queryPool.clear();
		rowPool.clear();
		columnPool.clear();
		resultPool.clear();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone makes a shallow copy, so a clone shares the same four DataBuffer objects
		// with the original, and clearAll on either one empties both.
		return super.clone();
	}
	
	
	private  DataBuffer 	queryPool;
	private  DataBuffer 	rowPool;
	private  DataBuffer 	columnPool;
	private  DataBuffer 	resultPool;
}

/*
 * Pairs two value clauses so that either can be looked up from the other.
 */
package SolviVan;

class ValuePair
{
	final ValueClause first;
	final ValueClause second;

	public ValuePair(ValueClause first, ValueClause second)
	{
		this.first = first;
		this.second = second;
	}

	public ValueClause other(ValueClause vc)
	{
		// Equality goes through ClauseUtils.areEqual; if both match, second wins, and no match
		// gives null.
		if (ClauseUtils.areEqual(vc, first))
		{
			return second;
		}
		if (ClauseUtils.areEqual(vc, second))
		{
			return first;
		}
		return null;
	}
}

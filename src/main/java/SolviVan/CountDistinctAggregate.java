/*
 * Count-distinct aggregate: for each row it builds a DistinctCounter over the shared error list
 * and adds the row's value of the aggregate expression under the given criteria, and it treats a
 * row as relevant exactly when accepts(row) does.
 */
package SolviVan;

import java.util.List;

final class CountDistinctAggregate extends AggregateBase {

	public CountDistinctAggregate(
		final AggregateExpression aggregation,
		final List<Exception> errors
	) {
		super(AggregateType.Count_Distinct, aggregation, errors);
	}

	@Override
	public void aggregate(DataRow row, Accumulator criteria) {
		DistinctCounter aggregator = new DistinctCounter(null, errors);
		aggregator.add((ValueRow)row, expression, criteria);
	}

	@Override
	protected boolean isRelevant(DataRow row) {
		return accepts(row);
	}
}

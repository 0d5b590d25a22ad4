/*
 * Splits the operands of an IN expression into chunks of at most pageSize, each tagged in
 * fetchInfo with the alias for its starting index. rewriteSelect must run before sliceQuery to set
 * pageSize.
 */
package SolviVan;

import java.util.List;

/** Splits the operand list of an expression into chunks of the query's
 *  page size, each chunk to be executed individually.
 */
class PartitionedBatchSplitter extends SlicingTransformer {
	private int pageSize;

	public PartitionedBatchSplitter(ConnectionContext cnct, SqlStatement jqlString,
	                                RowSource origRSource) {
		super(cnct, jqlString, origRSource);
	}

	@Override
	protected void rewriteSelect(SelectQuery query) {
		pageSize = query.getPageSize();
	}

	@Override
	protected void sliceQuery(InExpression m, List<ExpressionList<Expression>> restQueries, List<String> fetchInfo) throws Exception {
		ExpressionList operands = m.getOperands();
		ExpressionList curOperands = new ExpressionList<Expression>();
		// One chunk is always added, so an empty operand list still yields one empty chunk.
		restQueries.add(curOperands);
		fetchInfo.add(aliasFor(0));

		for (int i=0; i < operands.size(); i++) {
			Expression oper = (Expression)operands.get(i);
			curOperands.add(oper);

			// Stopping at the last operand avoids an empty trailing chunk: 5 operands with
			// pageSize 2 give [0,1], [2,3] and [4], with aliases for 0, 2 and 4.
			if (i+1 == operands.size())
				break;

			if (curOperands.size() == pageSize) {
				curOperands = new ExpressionList<Expression>();
				restQueries.add(curOperands);
				fetchInfo.add(aliasFor(i+1));
			}
		}
	}
}

/*
 * Reads result rows into a map of composite keys, then turns those keys into arrays of literal
 * nodes for building conditions. buildInClause renders those arrays as an SQL tuple list after IN,
 * IS NOT DISTINCT FROM or IS DISTINCT FROM. rowLimit bounds how many rows are read and is carried
 * into every copy.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.List;

class RowSetQuery extends Listener2 {

	/**
	 * Used both as the read cap through withinLimit and as the exact count isExpectedRow matches.
	 */
	private int rowLimit;

	RowSetQuery(RemoteDBConnectionKey key, String iql, ComparisonClause whereClause, boolean refreshCache, JdbcHandler jhbc, QueryContext context, Listener2.CachingSpecification cachingSpecification, int rowLimit) {
		super(key, iql, whereClause, refreshCache, jhbc, context, cachingSpecification);
		this.rowLimit = rowLimit;
	}

	@Override
	protected ListenerQuery createCopy(RemoteDBConnectionKey key, String iql, Clause whereClause, boolean refreshCache, JdbcHandler jhbc, QueryContext context) {
		// Casts the clause, so a copy must be made with a ComparisonClause; the caching
		// specification and rowLimit carry over unchanged.
		return new RowSetQuery(key, iql, (ComparisonClause) whereClause, refreshCache, jhbc, context, getCachingSpecification(), rowLimit);
	}

	@Override
	protected boolean isExpectedRow(RowReader row) throws Exception {
		// True only on an exact match: with a limit of 5, a reader count of 4 or 6 gives false.
		if(row.count() ==rowLimit){
			return true;
		}
		return false;
				
	}

	@Override
	protected ValueNode readRows(RowReader rs) throws Exception {
		// A missing reader yields null, not an empty map.
		if (rs == null) return null;

		ValueNodeMap keyVals = new ValueNodeMap(getEnvironment());
		ColumnInfo[] cols = rs.getColumns();
		boolean more = moveFirst(rs);
		for (int i = 0; more && withinLimit(i); i++) {
			CompositeValue row = new CompositeKey();
			for (int j = 0; j < cols.length; j++) {
				Object colVal = rs.getObject(j);
				TypedValue node = new TypedValue(colVal, cols[j].getDataType(), getEnvironment().getFormatSettings());
				row.add(node);
			}
			// The reader advances before the key is stored, so after the loop more tells
			// finishRead whether rows were left unread because the limit stopped the loop.
			more = rs.next();
			keyVals.addKey(row);
		}
		finishRead(more, rs);

		return keyVals;
	}

	@Override
	protected List<ExpressionNode[]> toValueLists(ValueNode keyVals) throws Exception {

		ValueNodeMap kv = (ValueNodeMap) keyVals;

		List<ExpressionNode[]> vals = new ArrayList<ExpressionNode[]>();
		for (ValueNode key : kv.keySet()) {
			// skip if null value
			if (key.isNull() && !includeNulls())
				continue;
			// Non-null keys are treated as lists of column values, which is how readRows builds
			// them.
			ValueNodeList row = (ValueNodeList) key;

			ExpressionNode newRecord[] = new ExpressionNode[row.size()];

			int i = 0;
			for (ValueNode val : row) {
				if (val.isNull()) {
					newRecord[i++] = new LiteralNode(
						(new Literal(LiteralType.NULL, "NULL")));
				} else {
					String out = getEnvironment().getFormatter(false).format(val.getValue());
					newRecord[i++] = new LiteralNode((new Literal(LiteralType.STRING, out)));

				}
			}
			vals.add(newRecord);
		}

		return vals;
	}

	@Override
	protected String buildInClause(boolean checkDatabase) throws Exception {
		List<ConditionNode[]> vals = getRowArrays(checkDatabase);
		if (null == vals || vals.isEmpty())
			return null;
		ComparisonOperator operator = ((ComparisonClause) getClause()).getOperator();
		// Any operator other than IN or NOT_DISTINCT_FROM falls through to IS DISTINCT FROM.
		String bOperator = operator.equals(ComparisonOperator.IN) ?
			"IN (" : operator.equals(ComparisonOperator.NOT_DISTINCT_FROM) ? "IS NOT DISTINCT FROM ("
				: "IS DISTINCT FROM (";
		StringBuilder sb = new StringBuilder();
		sb.append(bOperator);
		boolean outerLoop = false;
		StringBuilder colsSB = new StringBuilder();
		// The length after the prefix lets the end check tell whether any tuple was appended.
		int start = sb.length();
		for (ConditionNode[] key : vals) {
			boolean innerLoop = false;
			colsSB.setLength(0);
			for (ConditionNode val : key) {
				if (val.isNull()) {
					// Without includeNulls a null column is dropped, so a tuple can be shorter
					// than the column list.
					if (includeNulls()) {
						colsSB.append(innerLoop ? ",NULL" : "NULL");
						innerLoop = true;
					}
				} else {
					// The value is cast to String, which is what collectRowArrays stores, and
					// embedded quotes are doubled, so it's becomes 'it''s'.
					String out = (String) val.getValue();
					colsSB.append(innerLoop ? ",\'" : "\'").append(out.replace("\'", "\'\'")).append("\'");
					innerLoop = true;
				}
			}
			// A tuple left with no values is omitted entirely.
			if (colsSB.length() == 0)
				continue;

			sb.append(outerLoop ? "," : "").append('(').append(colsSB).append(')');
			outerLoop = true;
		}

		// If every tuple was empty, null is returned; otherwise rows (a,b) and (c) give IN
		// (('a','b'),('c')).
		if (start == sb.length())
			return null;
		sb.append(")");

		return sb.toString();
	}

	@Override
	protected List<ConditionNode[]> collectRowArrays(boolean checkDatabase) throws Exception {
		NodeTreeMap set = (NodeTreeMap) getKeyValues(checkDatabase);
		if (null == set || set.size() == 0)
			return null;
		List<ConditionNode[]> vals = new ArrayList<ConditionNode[]>();
		
		for (ValueNode key : set.keySet()) {
			// skip if null value
			if (key.isNull() && !includeNulls())
				continue;
			
			ValueNodeList row = (ValueNodeList)key;
			
			ConditionNode newRecord[] = new ConditionNode[row.size()];
			int i = 0;
			for (ValueNode val : row) {
				LiteralNode literalNode=null;
				if (val.isNull()) {
					literalNode = new LiteralNode(Literal.nullLiteral());
				} else {
					String out = getEnvironment().getFormatter(false).format(val.getValue());
					literalNode = new LiteralNode(new Literal(LiteralType.STRING, out));
					
				}
				// Each literal is bound to this query's clause and target and given its
				// environment, so later evaluation can resolve it.
				BoundLiteral newNode = new BoundLiteral(literalNode, getClause(), this.getTarget());
				newNode.setEnvironment(getEnvironment());

				newRecord[i++] = newNode;
			}
			
			vals.add(newRecord);
		}
		// Returns null when every key was skipped, the same result as an empty key set.
		return vals.isEmpty() ? null : vals;
	}

}

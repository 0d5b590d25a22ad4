/*
 * Rewrites correlated subqueries in a SELECT list into LEFT JOINs against grouped derived tables.
 * visit recurses through both sides of compound queries, runs a SubqueryVisitor over each plain
 * SELECT, and then, when the outer query has no GROUP BY, rewrites each aliased column whose
 * subquery WHERE yields correlation columns. The subquery's first select item is kept if it is an
 * aggregate and wrapped in MAX otherwise. The correlation columns are added to its select list and
 * GROUP BY, its WHERE becomes the join condition, and the outer item is replaced by a reference
 * into the new derived table.
 */
package SolviVan;

import java.util.List;

public class NestedAggregateRewriter extends BaseVisitor {

    /**
     * Starts at 1 and only increases, so the NESTED_QUERYn names made by one instance never
     * repeat.
     */
    private int nestedQueryCount = 1;

    public NestedAggregateRewriter(BaseVisitor bv, List<Exception> list) {
        super(bv, list);
        return;
    }

    @Override
    public void visit(Node node, Schema schema, Handler handler) throws Exception {
        if (!(node instanceof QueryModel)) {
            return;
        }

        if (node instanceof CompoundQuery) {
            visit(((CompoundQuery) node).getLeftQuery(), schema, handler);
            visit(((CompoundQuery) node).getRightQuery(), schema, handler);
            return;
        }

        SelectQuery sq = (SelectQuery) node;

        SubqueryVisitor sqVisitor = new SubqueryVisitor(this, errors, schema, handler);
        sqVisitor.visitSelect(sq);

        ClauseList groupByList = sq.getGroupBy();
        // An outer query that already groups is left as it is after the subquery pass.
        if (groupByList != null && groupByList.size() > 0) {
            return;
        }
        ClauseList selectList = sq.getColumns();
        for (int i = 0; i < selectList.size(); i++) {
            Clause select = (Clause) selectList.get(i);
            if (!(select instanceof AliasedColumn)) {
                continue;
            }
            AliasedColumn af = (AliasedColumn) select;
            Key key = (Key) af.getKey();
            //	handle fromTable.column1 vs SubQ1.column1 case
            QueryModel efrQuery = key.getQuery();
            DataCache efrTable = sq.getTable();
            DataCache ffrTable = efrQuery.getTable();
            ClauseList list7 = new ClauseList();
            // list7 receives the subquery-table columns used in the subquery's WHERE. A false
            // result (no such column, or an EXISTS or nested subquery term) leaves this select
            // item unchanged.
            if (!collectJoinColumns(efrQuery.getWhere(), ffrTable, list7)) {
                continue;
            }
            boolean foundCount = false;
            ClauseList list2 = efrQuery.getColumns();
            // Only the subquery's first select item is rewritten, so at least one must exist.
            Clause select2 = (Clause) list2.get(0);
            String colName = af.hasAlias() ? af.getAlias() : null;
            if (isFunctionColumn(select2)) {
                ColumnClause cc2 = (ColumnClause) select2;
                // A COUNT or COUNT_BIG item is recorded so that outer rows with no match can later
                // show 0 instead of null.
                if (PlatformUtil.equalsIgnoreCase("COUNT", cc2.getName()) || PlatformUtil.equalsIgnoreCase("COUNT_BIG", cc2.getName()))
                    foundCount = true;
                if (colName != null) {
                    list2.set(0, new ColumnClause(cc2.getName(), colName, cc2.getArguments(), cc2.isDistinct(), cc2.getWindow()));
                } else {
                    colName = select2.getAlias();
                }
            } else {
                ClauseList list3 = new ClauseList();
                list3.add(list2.get(0));
                // A non-aggregate item becomes MAX(item), which gives one value per group. Without
                // an outer alias, its name comes from ColumnClause.buildAlias.
                if (colName == null) colName = ColumnClause.buildAlias("MAX", list3);
                list2.set(0, new ColumnClause("MAX", colName, list3));
            }
            FunctionContext efrFc = efrQuery.getWhere();
            // The WHERE is taken out of the subquery here and reused below as the join condition.
            efrQuery.setWhere((FunctionContext) null);
            // Add the join columns to the nested select list
            list2.addAll(list7);

            //	Add these columns to the group by list
            for (int j = 0; j < list7.size(); j++) {
                ((ClauseList) efrQuery.getGroupBy()).add(list7.get(j));
            }

            // HAVING is dropped once the subquery is grouped.
            if (efrQuery.getGroupByCount() > 0) {
                efrQuery.setHaving((Term) null);
            }

            //	create an efr nested query
            String nestedQueryCacheName = "NESTED_QUERY" + nestedQueryCount++;
            DataCache dc = new DataCache.Builder(efrQuery).alias(nestedQueryCacheName).build();
            //	now create a join query to finish off the job
            FunctionContext joinFc = (FunctionContext) QueryBuilder.combine(efrFc, null, new QueryTarget(efrTable, DataCache.named(nestedQueryCacheName).build()));
            // LEFT keeps outer rows that have no match in the derived table.
            sq.setFrom(QueryBuilder.createJoin(efrTable, dc, JoinType.LEFT, false, false, joinFc));

            if (foundCount) {
                //	Finally update the selectList clause;
                selectList.set(i, buildCaseColumn(nestedQueryCacheName, colName));
            } else {
                // Finally update the selectList clause.
                selectList.set(i, new ValueClause(DataCache.named(nestedQueryCacheName).build(), colName));
            }
        }
    }

    /**
     * True only for a ColumnClause whose name Functions.isAggregate accepts.
     */
    private boolean isFunctionColumn(Clause c) {
        if (c instanceof ColumnClause && Functions.isAggregate(((ColumnClause) c).getName()))
            return true;
        return false;
    }

    /**
     * Walks binary and NOT nodes down to comparison leaves, adding each column on either side
     * whose table alias matches dc's alias, case-insensitively. The emptiness test runs after
     * every node, so the first leaf visited must add a column or the whole walk returns false.
     * EXISTS and subquery terms always return false, as does a null term when nothing has been
     * collected.
     */
    private boolean collectJoinColumns(Term term, DataCache dc, ClauseList<Clause> columnList) {
        if (term instanceof BinaryClause) {
            BinaryClause binaryClause = (BinaryClause) term;
            if (!collectJoinColumns(binaryClause.getLeft(), dc, columnList))
                return false;
            if (!collectJoinColumns(binaryClause.getRight(), dc, columnList))
                return false;
        } else if (term instanceof ExistsClause) {
            return false;
        } else if (term instanceof SubqueryClause) {
            return false;
        } else if (term instanceof NotClause) {
            if (!collectJoinColumns(((NotClause) term).getOperand(), dc, columnList))
                return false;
        } else if (term instanceof RangeClause) {
            RangeClause rc = (RangeClause) term;
            // collect the value clauses that reference the outer query's table
            if (rc.getLeft() instanceof ValueClause && ((ValueClause) rc.getLeft()).getTable() != null) {
                ValueClause vc = (ValueClause) rc.getLeft();
                if (PlatformUtil.equalsIgnoreCase(dc.getAlias(), vc.getTable().getAlias())) {
                    columnList.add(vc);
                }
            }
            if (rc.getRight() instanceof ValueClause && ((ValueClause) rc.getRight()).getTable() != null) {
                ValueClause vc = (ValueClause) rc.getRight();
                if (PlatformUtil.equalsIgnoreCase(dc.getAlias(), vc.getTable().getAlias())) {
                    columnList.add(vc);
                }
            }
        }
        if (columnList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Builds CASE WHEN nested.col IS NOT NULL THEN nested.col ELSE 0, aliased as colName. The list
     * holds a null slot, the test, the value and the constant 0, in that order. After the left
     * join, a count is null for unmatched outer rows, so this gives 0 there.
     */
    private ColumnClause buildCaseColumn(String nestedQueryCacheName, String colName) {
        ClauseList whenThen = new ClauseList();
        ValueClause vc = new ValueClause(DataCache.named(nestedQueryCacheName).build(), colName);
        RangeClause rc1 = new RangeClause(vc, Operator.IS_NOT, Constant.nullValue());
        whenThen.add(null);
        whenThen.add(rc1);
        whenThen.add(vc);
        whenThen.add(new Constant(new Token(TokenType.NUMBER, "0")));
        return new ColumnClause("CASE", colName, whenThen);
    }
}

/*
 * Plans a two-level query for a single, non-joined table: the statement is copied into an inner
 * subquery, wrapped as the table of an outer query whose WHERE, HAVING and GROUP BY are cleared.
 * createPlan builds both levels and rebuilds their column lists with mapColumns, then calls
 * pushDownOrderBy, which leaves the inner query only the leading ORDER BY items that can be pushed
 * and gives the outer query every item remapped onto its columns. Null is returned when the
 * statement shape or the column mapping rules the plan out.
 */
package EvdaRen;

import java.util.Hashtable;
import java.util.List;

public class OrderByPushdownRule extends BaseQueryRule {

    public OrderByPushdownRule(QueryContext context) {
        super(context);
    }

    @Override
    public boolean supportsPushdown() {
        return false;
    }

    /**
     * Matches by reference only: the same item, or another OrderByItem whose expression is the
     * identical object; structurally equal expressions do not match.
     */
    private static boolean matchesItem(OrderByItem orderByItem, Object value) {
        if (value == orderByItem) {
            return true;
        }
        if (value instanceof OrderByItem) {
            return ((OrderByItem) value).getExpression() == orderByItem.getExpression();
        }
        return false;
    }

    /**
     * Returns a new list of every item remapped through buildColumnMapping and trims orderByItems
     * in place to the pushable prefix. An item stops pushdown when it is already among the
     * context's OrderBy clause items or collectColumns rejects it. Example: three items where the
     * second fails give order 1, the ql property 0, and a caller list holding only the first item;
     * if the first fails, order is 0 and the caller list is emptied.
     */
    public static ItemList<OrderByItem> pushDownOrderBy(boolean enableJql, QueryContext context, QueryState ql, ItemList<OrderByItem> orderByItems, Clause innerTbl,
                    ItemList<Projection> dataCols, ItemList<Projection> allCols, Hashtable<String, String> keys, ItemList<Projection> argProjections) throws Exception {
        ItemList<OrderByItem> pushDownOrderByItems = new ItemList<OrderByItem>();
        if (orderByItems == null || orderByItems.size() == 0) {
            return pushDownOrderByItems;
        }

        ItemList<Projection> pushDownOrderByProjections = new ItemList<Projection>();
        List orderByTable = context.getClauseItems(QueryClause.OrderBy);
        int order = 0;
        // Counts the leading items that can be pushed; once one fails, all following ones stay outside.
        for (OrderByItem item : orderByItems) {
            int i = 0;
            // The scan ends once enableJql is false, so no clause lookups happen after pushdown
            // stops.
            while (!(!enableJql || i >= orderByTable.size())) {
                if (matchesItem(item, orderByTable.get(i))) {
                    enableJql = false;
                }
                ++i;
            }
            // collectColumns sits on the left, so it still runs for every item after pushdown
            // stops and the mapping covers all of them.
            enableJql = collectColumns(item.getExpression(), orderByTable, pushDownOrderByProjections, context, true) && enableJql;
            if (!enableJql) continue;
            ++order;
        }
        Hashtable concatFilter2 = buildColumnMapping(ql, context, pushDownOrderByProjections, innerTbl, dataCols, allCols, keys, argProjections);
        if (order == 0) {
            for (OrderByItem item : orderByItems) {
                Criterion multi2 = remapCriterion(item.getExpression(), concatFilter2);
                pushDownOrderByItems.add(new OrderByItem(multi2, item.getSortOrder(), item.getNullOrder(), item.getCollation()));
            }
            orderByItems.clear();
        } else {
            String alreadyPushDownOrderById;
            alreadyPushDownOrderById = "";
            int index = 0;
            for (OrderByItem item : orderByItems) {
                Criterion where2 = remapCriterion(item.getExpression(), concatFilter2);
                pushDownOrderByItems.add(new OrderByItem(where2, item.getSortOrder(), item.getNullOrder(), item.getCollation()));
                if (index < order) {
                    // Records pushed indices as a comma-terminated list, such as 0,1, for order 2.
                    alreadyPushDownOrderById = alreadyPushDownOrderById + index + ",";
                }
                ++index;
            }
            ql.setProperty("__partially_pushed_order_by_items__", alreadyPushDownOrderById);
            // Only the pushed prefix stays in the outer order by.
            while (orderByItems.size() > order) {
                orderByItems.removeAt(orderByItems.size() - 1);
            }
        }
        return pushDownOrderByItems;
    }

    @Override
    protected QueryPlan createPlan(QueryContext context, QueryState ql) throws Exception {
        SelectQuery currentQuery = context.getCurrentQuery();
        if (!(currentQuery instanceof SelectStatement)) {
            return null;
        }
        // Only a single table that is not joined qualifies; anything else returns null and no plan
        // is made.
        ItemList wheres = ((SelectStatement) currentQuery).getTables();
        Clause where3 = wheres.size() > 0 ? (Clause) wheres.get(0) : null;
        if (wheres.size() > 1 || where3 == null || where3.isJoined()) {
            return null;
        }
        Object dataSource = context.resolveSource((TableRef) ((SelectStatement) currentQuery).getTableRef());
        SubQuery subQuery = new SubQuery((SelectStatement) currentQuery);
        // A required Restriction or a SubqueryPredicate source makes the inner subquery run in
        // Immediate mode; otherwise it is a plain copy of the statement.
        SubQuery subQuery2 = dataSource instanceof Restriction && ((Restriction) dataSource).isRequired() || dataSource instanceof SubqueryPredicate ? new SubQuery((SelectStatement) currentQuery, true, SubQuery.SubQueryMode.Immediate) : new SubQuery((SelectStatement) currentQuery);
        subQuery2.setJoinCriterion((Criterion) null);
        subQuery2.setFilterCriterion((Criterion) null);
        subQuery.setWhere((Operand) null);
        subQuery.setHaving((Operand) null);
        // The outer GROUP BY becomes an empty list while keeping the inner query's group-by
        // options.
        subQuery.setGroupBy(new ItemList<Criterion>(), subQuery2.getGroupByOptions());
        String tableName = ((SelectStatement) currentQuery).getTableName();
        String tableAlias = ((SelectStatement) currentQuery).getTableRef().getAlias();
        Clause subQueryTable = Clause.builder(tableName).withSubQuery(subQuery2).withAlias(tableAlias).build();
        subQuery.setTable(subQueryTable);
        // Captured before setColumns replaces the inner list, since it is the source list passed
        // to mapColumns.
        ItemList<Projection> subQueryCols = subQuery2.getColumns();
        ItemList<Projection> allCols = new ItemList<Projection>();
        subQuery.setColumns(allCols);
        ItemList dataCols = new ItemList();
        subQuery2.setColumns(dataCols);
        if (!mapColumns(ql, context, subQueryCols, subQueryTable, allCols, dataCols, null, subQuery.getParameters())) {
            return null;
        }
        // The inner query's ORDER BY is trimmed in place to the pushed prefix, and the full
        // remapped list becomes the outer ORDER BY.
        ItemList<OrderByItem> pushDownOrderByItems = OrderByPushdownRule.pushDownOrderBy(context.isOrderByPushdownAllowed(true), context, ql, subQuery2.getOrderBy(), subQueryTable, allCols, dataCols, null, subQuery.getParameters());
        subQuery.setOrderBy(pushDownOrderByItems);
        // Only the inner data columns are registered with the query state.
        registerColumns(dataCols, ql);
        return subQuery;
    }
}

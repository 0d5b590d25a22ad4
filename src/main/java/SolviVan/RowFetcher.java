package SolviVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads rows of the provider's own tables back after (or before) a write, through the
 * connection's SQL engine (RecordLoader), and reports them as the statement's rows: the current
 * row an UPDATE merges, the rows an UPDATE or INSERT made, the Id of an issue known by its key.
 * Conditions are the statement's own (AND and OR of column comparisons with constants). Its other
 * name (IssueResults) is a subclass.
 */
public class RowFetcher {
    /**
     * The rows of the table the statement's WHERE picks (all of them when it has none).
     */
    public static Record[] fetchRows(String tableName, ParameterSource columns, DataSourceRoot root, Context connection)
            throws QueryException {
        return select(tableName, root == null ? null : root.getCriteria(), connection);
    }

    /**
     * The rows of the table every filter keeps; a DefaultFilter keeps the rows the statement's WHERE
     * picks.
     */
    public static Record[] fetchMatchingRows(String tableName, FilterList filters, DataSourceRoot root, Context connection)
            throws QueryException {
        Term condition = null;
        for (Object filter : filters) {
            Term term = filter instanceof DefaultFilter ? ((DefaultFilter) filter).getCondition(root) : (Term) filter;
            if (term != null) {
                condition = condition == null ? term : new BinaryClause(condition, LogicalOperator.And, term);
            }
        }
        return select(tableName, condition, connection);
    }

    /**
     * The rows of the table the conditions (column = value, joined with AND) pick; none without
     * conditions.
     */
    public static ResultRecord[] fetchRecords(String tableName, ParameterSource columns, FilterExpression filter, Context connection)
            throws QueryException {
        if (filter == null) {
            return new ResultRecord[0];
        }
        return select(tableName, filter, connection);
    }

    /**
     * The Id of the issue with the key, or null when there is none.
     */
    public static String getIssueId(String issueKey, Context connection) throws QueryException {
        if (PlatformUtil.isEmpty(issueKey)) {
            return null;
        }
        Record[] rows = RecordLoader.loadRecords(new Value(new SelectBuilder().select(new String[] { "Id" }).from(null, null, "Issues")
                .where(SelectBuilder.equalTo("Key", issueKey)).build()), connection);
        return rows.length > 0 ? rows[0].get("Id") : null;
    }

    /**
     * The key columns of the table: the columns an INSERT reads its rows back by.
     */
    public static ParameterSource getFilterColumns(ParameterSource columns) {
        List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
        for (ColumnInfo column : columns.getColumns()) {
            if (column.isKey()) {
                keys.add(column);
            }
        }
        return new ParameterSource(keys.toArray(new ColumnInfo[0]));
    }

    /**
     * When the server sent nothing back for an INSERT: the item is reported by the values the
     * statement gave its key columns (a row only when it gave them all), and the update count is 1.
     */
    public static void fetchInserted(Term target, ParameterSource columns, ParameterContext context) throws QueryException {
        UpdateResults.setUpdateCount(context, 1);
        JiraUtil.applyFieldValues(context, target, columns);
    }

    /**
     * The rows as the statement's rows; their number is its update count.
     */
    public static void writeRows(ParameterContext context, Object[] rows) {
        List<Object> list = rows == null ? new ArrayList<Object>() : Arrays.asList(rows);
        UpdateResults.setUpdateCount(context, list.size());
        UpdateResults.addRows(context, list);
    }

    /**
     * The row as the statement's one row; the update count is 1.
     */
    public static void writeRow(ParameterContext context, DataRow row) {
        UpdateResults.setUpdateCount(context, 1);
        UpdateResults.addRow(context, row);
    }

    /**
     * The rows read back as the statement's rows (writeRows under the name the INSERT operation
     * uses).
     */
    public static void setRecords(ParameterContext context, Object[] rows) {
        writeRows(context, rows);
    }

    private static Record[] select(String tableName, Term condition, Context connection) throws QueryException {
        SelectBuilder select = new SelectBuilder().from(null, null, tableName);
        if (condition != null) {
            select.where(toCriterion(condition));
        }
        return RecordLoader.loadRecords(new Value(select.build()), connection);
    }

    // The condition as SQL: AND / OR of "column op constant".
    private static Criterion toCriterion(Term term) throws QueryException {
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause) term;
            return new CompoundCriterion(toCriterion(clause.getLeft()), clause.getOperator(), toCriterion(clause.getRight()));
        }
        if (term instanceof RangeClause) {
            RangeClause range = (RangeClause) term;
            Term left = range.getLeft();
            Term right = range.getRight();
            if (left instanceof ValueClause && (right == null || FilterValue.isConstant(right))) {
                String column = "[" + ((ValueClause) left).getName() + "]";
                String symbol = symbolOf(range.getOperator());
                String text = right == null ? null : FilterValue.constantText(right);
                if (text == null) {
                    boolean not = range.getOperator() == Operator.IS_NOT || range.getOperator() == Operator.NOT_EQUAL
                            || range.getOperator() == Operator.NOT_EQUALS;
                    return new Criterion(column + (not ? " IS NOT NULL" : " IS NULL"));
                }
                if (symbol != null) {
                    return new Criterion(column + " " + symbol + " " + literalOf(right, text));
                }
            }
        }
        throw new ProviderException("The condition cannot be used to read the table's rows.");
    }

    private static String literalOf(Term term, String text) {
        boolean number = term instanceof ValueNode ? ((ValueNode) term).getType() == DataType.NUMBER
                : term instanceof Literal && ((Literal) term).getValue() instanceof Number;
        return number ? text : "'" + text.replace("'", "''") + "'";
    }

    private static String symbolOf(Operator operator) {
        switch (operator) {
            case EQUAL:
            case EQUALS:
                return "=";
            case NOT_EQUAL:
            case NOT_EQUALS:
                return "<>";
            case BIGGER:
            case GREATER:
                return ">";
            case BIGGER_EQUAL:
            case GREATER_EQUALS:
                return ">=";
            case SMALLER:
            case LESS:
                return "<";
            case SMALLER_EQUAL:
            case LESS_EQUALS:
                return "<=";
            case LIKE:
                return "LIKE";
            case NOT_LIKE:
                return "NOT LIKE";
            default:
                return null;
        }
    }
}

/*
 * Evaluates a parsed query in memory over the rows a TableProvider returns for each table. run
 * handles a UNION by running both sides and joining their rows; any other query goes to runSelect.
 * runSelect registers every table's columns in a RowScope, in FROM and JOIN order, and keeps each
 * row as an Object[] laid out in that same order, so expressions resolve columns by their position
 * in the scope. The EvaluationState is shared by every step: runSelect puts its own scope into it,
 * and run puts the caller's scope back afterwards, so a FROM subquery leaves the outer query's
 * scope in place.
 */
package SolviVan;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a parsed query over the rows of a TableProvider: FROM and JOIN, WHERE, GROUP BY with
 * aggregates and HAVING, the select list, DISTINCT, ORDER BY, then OFFSET and LIMIT.
 */
public class QueryRunner {
    /**
     * Gives the column definitions and rows for each table the query names; it is handed the
     * SELECT along with the table.
     */
    private final TableProvider provider;
    /**
     * Evaluates terms, holds the current scope, decides case sensitivity and opens the row set
     * used for ORDER BY.
     */
    private final EvaluationState state;

    public QueryRunner(TableProvider provider, EvaluationState state) {
        this.provider = provider;
        this.state = state;
    }

    /**
     * The result of a query: its columns and rows.
     */
    public static class Result {
        public final ColumnInfo[] columns;
        public final List<Object[]> rows;

        Result(ColumnInfo[] columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    /**
     * Runs a SELECT the provider makes on its own tables (see RecordLoader) on the connection.
     */
    public static ResultRow[] execute(QueryTable query, Context connection) throws QueryException {
        return RecordLoader.loadRows(query, connection);
    }

    /**
     * A UNION checks only that both sides have the same number of columns, and its result uses the
     * left side's columns. Without ALL, duplicates are removed from the combined rows: left
     * (1),(2) with right (2) gives (1),(2).
     */
    public Result run(QueryModel query) throws Exception {
        if (query instanceof CompoundQuery) {
            CompoundQuery union = (CompoundQuery)query;
            Result left = run(union.getLeft());
            Result right = run(union.getRight());
            if (left.columns.length != right.columns.length) {
                throw new QueryException("All queries in a UNION must have the same number of columns.");
            }
            List<Object[]> rows = new ArrayList<Object[]>(left.rows);
            rows.addAll(right.rows);
            return new Result(left.columns, union.isAll() ? rows : distinct(rows));
        }
        // The finally block puts the caller's scope back even when the SELECT throws.
        RowScope outer = state.getScope();
        try {
            return runSelect((SelectQuery)query);
        } finally {
            state.setScope(outer);
        }
    }

    private Result runSelect(SelectQuery select) throws Exception {
        RowScope scope = new RowScope();
        state.setScope(scope);
        List<Object[]> rows = new ArrayList<Object[]>();
        // With no FROM there is one row and no columns, so "SELECT 1" returns one row.
        if (select.table == null) {
            rows.add(new Object[0]);
        } else {
            rows = readTable(select, select.table, scope);
            // Each JOIN widens every row by the columns of the joined table, in the order the
            // joins are written.
            for (JoinInfo join : select.joins) {
                rows = join(rows, scope, join, select);
            }
        }

        List<RowData> input = new ArrayList<RowData>();
        for (Object[] values : rows) {
            RowData row = new RowData(scope, values, null);
            // A row is kept only when the WHERE converts to TRUE; a null or false result drops it.
            // This runs even when the provider has already narrowed the rows.
            if (select.where == null || Boolean.TRUE.equals(state.toBoolean(select.where.evaluate(state, row)))) {
                input.add(row);
            }
        }
        // After grouping, each row stands for one group.
        if (select.hasGrouping()) {
            input = group(select, scope, input);
        }

        List<Term> items = new ArrayList<Term>();
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (Clause column : select.columns) {
            expand(column, scope, items, columns);
        }

        List<Object[]> output = new ArrayList<Object[]>();
        List<Object[]> keys = new ArrayList<Object[]>();
        for (RowData row : input) {
            Object[] values = new Object[items.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = items.get(i).evaluate(state, row);
            }
            output.add(values);
            // Sort keys are computed per row here, while both the source row and its projected
            // values are at hand. That lets ORDER BY name a position, an alias or a column that is
            // not selected.
            if (!select.orderBy.isEmpty()) {
                keys.add(sortValues(select, row, values));
            }
        }
        if (!select.orderBy.isEmpty()) {
            // the executor's row set (a SortedValueList in memory) orders the rows by their keys
            RowIterable<Row, Entry> sorted = state.openRowSet(0, select);
            for (int i = 0; i < output.size(); i++) {
                sorted.put(new SortKey(keys.get(i), select.orderBy, state), new Entry(output.get(i)));
            }
            output = new ArrayList<Object[]>();
            for (Entry entry : sorted.values()) {
                output.add(entry.getValues());
            }
        }
        // DISTINCT runs after sorting and keeps the first copy of each row, so the sorted order
        // survives.
        if (select.distinct) {
            output = distinct(output);
        }
        // Example: 10 rows with OFFSET 2 LIMIT 3 give end = min(10, 5) = 5, which keeps rows 2 to
        // 4. The long sum cannot overflow for large limits. An offset past the last row gives no
        // rows. A negative LIMIT is clamped to 0 by count and returns nothing; only a missing
        // LIMIT means no limit.
        int offset = select.offset == null ? 0 : count(select.offset);
        int limit = select.limit == null ? -1 : count(select.limit);
        int end = limit < 0 ? output.size() : (int)Math.min(output.size(), (long)offset + limit);
        output = offset >= output.size() ? new ArrayList<Object[]>() : new ArrayList<Object[]>(output.subList(offset, end));
        return new Result(describe(items, columns, output), output);
    }

    /**
     * A subquery in FROM runs through run, which puts this query's scope back afterwards. Its
     * columns are registered again under the derived table's alias, keeping only label, type and
     * length.
     */
    private List<Object[]> readTable(SelectQuery select, DataCache table, RowScope scope) throws Exception {
        if (table.getSubquery() != null) {
            Result inner = run(table.getSubquery());
            for (ColumnInfo column : inner.columns) {
                scope.add(table.getAlias(), new ColumnInfo(column.getLabel(), column.getSqlType(), column.getByteLength()));
            }
            return inner.rows;
        }
        // Arguments are evaluated without a row, so they cannot refer to columns. They are stored
        // on the table before the provider is asked for its columns and rows.
        if (table.getFunctionArguments() != null) {
            // a table-valued function's arguments, evaluated for this statement
            Object[] values = new Object[table.getFunctionArguments().size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = table.getFunctionArguments().get(i).evaluate(state, null);
            }
            table.setFunctionValues(values);
        }
        ColumnInfo[] columns = provider.getColumns(table);
        // The provider returns null columns for a table it does not know.
        if (columns == null) {
            throw new QueryException("Invalid object name: " + table.getName());
        }
        // Each table's columns are appended to the scope in the same order its row values come in.
        // join relies on this ordering.
        for (ColumnInfo column : columns) {
            scope.add(table.getAlias(), column);
        }
        return provider.getRows(table, select, state);
    }

    /**
     * A nested loop that pairs each left row with every right row. Example: 2 columns on the left
     * and 3 on the right make width 5, with the right values copied into positions 2 to 4.
     */
    private List<Object[]> join(List<Object[]> leftRows, RowScope scope, JoinInfo join, SelectQuery select) throws Exception {
        // The width is read before readTable adds the right table's columns.
        int leftWidth = scope.size();
        List<Object[]> rightRows = readTable(select, join.getTable(), scope);
        int width = scope.size();
        List<Object[]> joined = new ArrayList<Object[]>();
        for (Object[] left : leftRows) {
            boolean matched = false;
            for (Object[] right : rightRows) {
                Object[] values = Arrays.copyOf(left, width);
                System.arraycopy(right, 0, values, leftWidth, width - leftWidth);
                if (join.getCondition() == null || Boolean.TRUE.equals(state.toBoolean(join.getCondition().evaluate(state, new RowData(scope, values, null))))) {
                    joined.add(values);
                    matched = true;
                }
            }
            // Only a LEFT join keeps a left row with no match; its right-hand positions stay null.
            if (!matched && join.getJoinType() == JoinType.LEFT) {
                joined.add(Arrays.copyOf(left, width));
            }
        }
        return joined;
    }

    /**
     * Group keys are the normalized GROUP BY values, so 1 and 1.0 fall into the same group. The
     * LinkedHashMap keeps groups in the order they are first seen.
     */
    private List<RowData> group(SelectQuery select, RowScope scope, List<RowData> input) throws Exception {
        Map<List<Object>, List<RowData>> groups = new LinkedHashMap<List<Object>, List<RowData>>();
        // Without GROUP BY, for example when there is only an aggregate, all rows form one group,
        // even when there are none. COUNT(*) over an empty table therefore still returns one row.
        if (select.groupBy.isEmpty()) {
            groups.put(new ArrayList<Object>(), new ArrayList<RowData>(input));
        }
        // Skipped when there is no GROUP BY, because the single group is already filled.
        for (RowData row : select.groupBy.isEmpty() ? new ArrayList<RowData>() : input) {
            List<Object> key = new ArrayList<Object>();
            for (Term term : select.groupBy) {
                key.add(normalize(term.evaluate(state, row)));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<RowData>()).add(row);
        }
        List<RowData> result = new ArrayList<RowData>();
        for (List<RowData> members : groups.values()) {
            // A group row carries its first member's values for plain columns and all its members
            // for aggregates. An empty group gets all nulls.
            Object[] first = members.isEmpty() ? new Object[scope.size()] : members.get(0).values;
            RowData row = new RowData(scope, first, members);
            if (select.having == null || Boolean.TRUE.equals(state.toBoolean(select.having.evaluate(state, row)))) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Adds a select item, or every column it stands for when it is "*" or "t.*".
     */
    private void expand(Clause column, RowScope scope, List<Term> items, List<ColumnInfo> columns) throws QueryException {
        // table is null for a bare "*" (a null entry), the qualifier for "t.*", and "" for any
        // other item.
        String table = column == null ? null : column instanceof ValueClause && "*".equals(column.getName()) ? ((ValueClause)column).getQualifier() : "";
        if (table == null || !table.isEmpty()) {
            boolean found = false;
            for (int i = 0; i < scope.size(); i++) {
                // The qualifier is compared case-insensitively with each column's table alias;
                // "t.*" that matches nothing throws.
                if (table == null || table.equalsIgnoreCase(scope.tables.get(i))) {
                    ColumnInfo source = scope.columns.get(i);
                    items.add(new ValueClause(scope.tables.get(i), source.getName()));
                    columns.add(source);
                    found = true;
                }
            }
            if (!found && table != null) {
                throw new QueryException("Invalid table name: " + table);
            }
            return;
        }
        items.add(column);
        if (column instanceof ValueClause) {
            // A column reference copies its source description, renamed when it has an alias.
            // Other expressions get null, and describe works them out.
            ColumnInfo source = scope.columns.get(((ValueClause)column).indexIn(scope));
            columns.add(column.hasAlias() ? renamed(source, column.getAlias()) : source);
        } else {
            columns.add(null);
        }
    }

    private Object[] sortValues(SelectQuery select, RowData row, Object[] values) throws Exception {
        Object[] key = new Object[select.orderBy.size()];
        for (int i = 0; i < key.length; i++) {
            Term term = select.orderBy.get(i).getTerm();
            int position = -1;
            // An integer literal is a 1-based position, so ORDER BY 2 reads projected value 1. An
            // unqualified name uses the first select item whose alias matches. Anything else,
            // including a position out of range, is evaluated against the source row.
            if (term instanceof Literal && ((Literal)term).getValue() instanceof Integer) {
                position = (Integer)((Literal)term).getValue() - 1;
            } else if (term instanceof ValueClause && ((ValueClause)term).getQualifier() == null) {
                for (int c = 0; c < select.columns.size() && position < 0; c++) {
                    Clause column = select.columns.get(c);
                    if (column != null && column.hasAlias() && column.getAlias().equalsIgnoreCase(term.getText()) && c < values.length) {
                        position = c;
                    }
                }
            }
            key[i] = position >= 0 && position < values.length ? values[position] : term.evaluate(state, row);
        }
        return key;
    }

    private ColumnInfo[] describe(List<Term> items, List<ColumnInfo> columns, List<Object[]> rows) throws Exception {
        ColumnInfo[] result = new ColumnInfo[items.size()];
        for (int i = 0; i < result.length; i++) {
            if (columns.get(i) != null) {
                result[i] = columns.get(i);
                continue;
            }
            Clause item = (Clause)items.get(i);
            // -99 marks an unknown type, which is also what typeOf returns for null.
            int type = -99;
            try {
                type = item.getResultType(state).sqlType;
            } catch (QueryException e) {
                // the type is taken from the values below
            }
            // When the expression's own type fails or is unknown, the first non-null value in the
            // result decides it. With none found, the column is VARCHAR.
            for (int r = 0; r < rows.size() && (type == -99 || type == Types.NULL); r++) {
                type = typeOf(rows.get(r)[i]);
            }
            String name = item.hasAlias() ? item.getAlias() : item.getName();
            result[i] = new ColumnInfo(null, "", "", "", "", name, name, type == -99 || type == Types.NULL ? Types.VARCHAR : type, 0, 2000,
                    precision(type), type == Types.DOUBLE || type == Types.DECIMAL ? 6 : 0, false, false, false, true, false, true, true, null, null, null);
        }
        return result;
    }

    /**
     * Copies every attribute of the source column but the label, keeping its "References"
     * property.
     */
    private static ColumnInfo renamed(ColumnInfo source, String label) {
        return new ColumnInfo(source.getOwner(), source.getCatalogName(), source.getSchemaName(), source.getTableName(), source.getTableAlias(),
                source.getName(), label, source.getSqlType(), source.getSubType(), source.getByteLength(), source.getPrecision(), source.getScale(),
                source.isAutoIncrement(), source.isCaseSensitive(), source.isCurrency(), source.isNullable(), source.isSearchable(), source.isSigned(),
                source.isReadOnly(), source.getProperty("References"), null, null);
    }

    private static int precision(int type) {
        switch (type) {
            case Types.INTEGER: return 10;
            case Types.BIGINT: return 19;
            case Types.DOUBLE: return 15;
            case Types.DECIMAL: return 38;
            case Types.BOOLEAN: return 1;
            case Types.TIMESTAMP: return 23;
            case Types.DATE: return 10;
            default: return 2000;
        }
    }

    /**
     * java.sql.Date and Time are subclasses of java.util.Date, so they are checked first; any
     * other Date is a TIMESTAMP.
     */
    public static int typeOf(Object value) {
        if (value == null) return -99;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return Types.INTEGER;
        if (value instanceof Long) return Types.BIGINT;
        if (value instanceof Double || value instanceof Float) return Types.DOUBLE;
        if (value instanceof BigDecimal) return Types.DECIMAL;
        if (value instanceof Boolean) return Types.BOOLEAN;
        if (value instanceof java.sql.Date) return Types.DATE;
        if (value instanceof java.sql.Time) return Types.TIME;
        if (value instanceof java.util.Date) return Types.TIMESTAMP;
        if (value instanceof byte[]) return Types.VARBINARY;
        return Types.VARCHAR;
    }

    /**
     * Evaluated without a row and parsed from its string form, so 10 and '10' both work. 2.5
     * throws, and a negative number becomes 0.
     */
    private int count(Term term) throws Exception {
        Object value = term.evaluate(state, null);
        try {
            return Math.max(0, Integer.parseInt(String.valueOf(value).trim()));
        } catch (NumberFormatException e) {
            throw new QueryException("LIMIT and OFFSET take a whole number, not '" + value + "'.");
        }
    }

    /**
     * Numbers of any type compare by value: 1, 1L and 1.0 all become the BigDecimal 1. Strings are
     * lowercased when the state is case-insensitive.
     */
    private Object normalize(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        return value instanceof String && state.isCaseInsensitive() ? ((String)value).toLowerCase() : value;
    }

    /**
     * The first row of each normalized key is kept, with its original values, in input order.
     */
    private List<Object[]> distinct(List<Object[]> rows) {
        Map<List<Object>, Object[]> seen = new LinkedHashMap<List<Object>, Object[]>();
        for (Object[] row : rows) {
            List<Object> key = new ArrayList<Object>();
            for (Object value : row) {
                key.add(normalize(value));
            }
            seen.putIfAbsent(key, row);
        }
        return new ArrayList<Object[]>(seen.values());
    }
}

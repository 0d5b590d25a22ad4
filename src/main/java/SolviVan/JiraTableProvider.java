package SolviVan;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The provider's tables (those JiraTableSchemas defines) for the engine. A table's columns are
 * those of its layout (ConnectionStringParser.getTable) that are not hidden, as the table's
 * JiraDataSourceAdapter gives them. Its rows are read by the operation
 * OperationSelector chooses for a SELECT of it: the operation is run once for the first page and
 * again for each page token it queues in the statement's PageProvider (given to it as
 * "rows@next"), until none is left; each run's emitted rows are collected. Any other table is
 * asked of the next provider.
 * <p>
 * The statement handed to the operation (Value) carries the criteria of the query that concern
 * the table, with bound parameters as constants and "x IN (...)" as the provider's IN condition;
 * the engine still applies the whole WHERE to the rows. LIMIT goes with it as createValue says.
 * <p>
 * A child table whose REST path needs a parent's key (Sprints the board's id, ProjectVersions the
 * project's) refuses a read whose WHERE does not give it (error 393219, "At least ... must be
 * specified"). Such a read goes through the parent instead (readThroughParent): the table's
 * JiraDataSourceAdapter names the parent table and columns (getJoinDefinitions), the parent's key
 * values are read through this provider (with the WHERE's conditions on the join columns), and
 * the child is read once per parent value with "childColumn = value" added to its criteria; a
 * parent whose child read is not found (a kanban board's sprints) is skipped.
 */
public class JiraTableProvider implements TableProvider, Connector {
    private final ConnectionSession session;
    private final TableProvider next;

    public JiraTableProvider(ConnectionSession session, TableProvider next) {
        this.session = session;
        this.next = next;
    }

    private boolean isProviderTable(DataCache table) {
        return table.getSubquery() == null && definition(session.getProviderConnection(), table) != null;
    }

    /**
     * The table's definition: one of JiraTableSchemas', or a queue view of the schema's service desk
     * (ConnectionStringParser.findQueueView); null for any other table.
     */
    private static RequestResult definition(JiraConnection connection, DataCache table) throws QueryException {
        RequestResult found = ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), table.getName());
        TableDefinition view = found != null ? null : ConnectionStringParser.findQueueView(connection, table.getCatalog(), table.getSchema(), table.getName());
        return view == null ? found : new RequestResult(view.getName(), view.getKind(), view.getDescription(), view.getOptions());
    }

    /**
     * The table's columns as the engine sees them: those of its layout that are not hidden.
     */
    private static ColumnInfo[] columnsOf(JiraConnection connection, DataCache table) throws QueryException {
        RequestResult definition = definition(connection, table);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (ColumnInfo column : ConnectionStringParser.getTable(connection, table.getCatalog(), table.getSchema(), definition.getName()).getColumns()) {
            if (!PlatformUtil.parseBoolean(column.getProperty("IsHidden"), false)) {
                columns.add(column);
            }
        }
        return columns.toArray(new ColumnInfo[0]);
    }

    @Override
    public ColumnInfo[] getColumns(DataCache table) throws Exception {
        if (!isProviderTable(table)) {
            return next == null ? null : next.getColumns(table);
        }
        // through the adapter: with SupportNativeDataType the columns carry SystemDataType and IsArray
        return new JiraDataSourceAdapter(this, session).getColumns(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias());
    }

    @Override
    public List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception {
        if (!isProviderTable(table)) {
            if (next == null) {
                throw new QueryException("Invalid object name: " + table.getName());
            }
            return next.getRows(table, query, state);
        }
        JiraConnection connection = session.getProviderConnection();
        return readRows(connection, createValue(connection, table, query, state));
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        return columnsOf(session.getProviderConnection(), new DataCache(catalog, schema, table));
    }

    /**
     * The rows of a SELECT of one of the provider's tables (Value), read through the parent table
     * when the child's path needs a key its criteria do not give.
     */
    @Override
    public List<Object[]> readRows(Value value) throws Exception {
        return readRows(session.getProviderConnection(), value);
    }

    private List<Object[]> readRows(JiraConnection connection, Value value) throws Exception {
        try {
            return readPages(connection, value);
        } catch (QueryException e) {
            if (e.getCode() != 393219) {
                throw e;
            }
            List<Object[]> rows = readThroughParent(connection, value);
            if (rows == null) {
                throw e;
            }
            return rows;
        }
    }

    /**
     * Reads the child table once per key of its parent: the first join definition naming another
     * table whose keys the child's read accepts. Null when no join definition serves.
     */
    private List<Object[]> readThroughParent(JiraConnection connection, Value value) throws Exception {
        DataCache table = value.getDataCache();
        String name = value.getTable().getName();
        JiraDataSourceAdapter adapter = new JiraDataSourceAdapter(this, session);
        adapter.prepare(new SQLExpression(value));
        List<JoinDefinition> joins = adapter.getJoinDefinitions(table.getCatalog(), table.getSchema(), name, table.getAlias());
        ColumnInfo[] layout = columnsOf(connection, table);
        for (JoinDefinition join : joins) {
            String parent = join.getTable();
            if (PlatformUtil.isNullOrEmpty(parent) || parent.equalsIgnoreCase(name) || join.getParentColumns().length == 0
                    || ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), parent) == null) {
                continue;
            }
            DataCache parentTable = new DataCache(table.getCatalog(), table.getSchema(), parent);
            ColumnInfo[] parentColumns = columnsOf(connection, parentTable);
            String[] childColumns = join.getColumns();
            int[] positions = new int[childColumns.length];
            List<Clause> selection = new ArrayList<Clause>();
            for (int i = 0; i < childColumns.length; i++) {
                positions[i] = indexOf(parentColumns, join.getParentColumn(childColumns[i]));
                if (positions[i] < 0) {
                    break;
                }
                selection.add(new ValueClause(parentColumns[positions[i]].getName()));
            }
            if (selection.size() < childColumns.length) {
                continue;
            }
            // the other joins on the same parent name child columns the reply may leave empty
            // (ProjectVersions read by ProjectId gets its ProjectKey from Projects)
            List<int[]> filled = new ArrayList<int[]>();
            for (JoinDefinition other : joins) {
                for (String column : other != join && parent.equalsIgnoreCase(other.getTable()) ? other.getColumns() : new String[0]) {
                    int from = indexOf(parentColumns, other.getParentColumn(column));
                    if (from >= 0 && indexOf(childColumns, column) < 0 && indexOf(layout, column) >= 0) {
                        filled.add(new int[] { indexOf(layout, column), selection.size() });
                        selection.add(new ValueClause(parentColumns[from].getName()));
                        positions = java.util.Arrays.copyOf(positions, positions.length + 1);
                        positions[positions.length - 1] = from;
                    }
                }
            }
            // the WHERE's conditions on the join columns select the parents
            Term parentCriteria = join.getFilter();
            for (Term condition : conjuncts(value.getCriteria(), new ArrayList<Term>())) {
                RangeClause range = condition instanceof RangeClause ? (RangeClause)condition : null;
                int i = range != null && range.getLeft() instanceof ValueClause ? indexOf(childColumns, ((ValueClause)range.getLeft()).getName()) : -1;
                if (i >= 0) {
                    Term onParent = new RangeClause(new ValueClause(parentColumns[positions[i]].getName()), range.getOperator(), range.getRight());
                    parentCriteria = parentCriteria == null ? onParent : new BinaryClause(parentCriteria, LogicalOperator.And, onParent);
                }
            }
            Value parentValue = new Value(StatementType.SELECT, new StatementSource(parentTable), parentCriteria, selection, null, null);
            parentValue.setTable(ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), parent));
            Set<List<Object>> keys = new LinkedHashSet<List<Object>>();
            for (Object[] row : readRows(connection, parentValue)) {
                List<Object> key = new ArrayList<Object>();
                for (int position : positions) {
                    key.add(row[position]);
                }
                // a parent read by one of its keys may leave the others empty (ProjectRoles by ProjectKey)
                if (key.stream().anyMatch(k -> k != null)) {
                    keys.add(key);
                }
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            int limit = value.getRange().getLimit();
            try {
                for (List<Object> key : keys) {
                    Term criteria = value.getCriteria();
                    for (int i = 0; i < childColumns.length; i++) {
                        Object keyValue = key.get(i);
                        if (keyValue == null) {
                            continue;
                        }
                        Term condition = new RangeClause(new ValueClause(childColumns[i]), Operator.EQUAL,
                                new Literal(keyValue, parentColumns[positions[i]].getSqlType(), PlatformUtil.valueToString(keyValue)));
                        criteria = criteria == null ? condition : new BinaryClause(criteria, LogicalOperator.And, condition);
                    }
                    Value child = new Value(StatementType.SELECT, new StatementSource(table), criteria, value.getSelection(), value.getOrderBy(), null);
                    child.setTable(value.getTable());
                    try {
                        for (Object[] row : readPages(connection, child)) {
                            for (int[] fill : filled) {
                                row[fill[0]] = row[fill[0]] != null ? row[fill[0]] : ConnectionStringParser.toColumnValue(layout[fill[0]], key.get(fill[1]));
                            }
                            rows.add(row);
                        }
                    } catch (QueryException e) {
                        // a parent whose child read is not found (a kanban board's sprints) is skipped
                        if (e.getCode() != 262146) {
                            throw e;
                        }
                    }
                    if (limit >= 0 && rows.size() >= limit) {
                        break;
                    }
                }
            } catch (QueryException e) {
                // the child's path does not take these columns: try the next join
                if (e.getCode() == 393219) {
                    continue;
                }
                throw e;
            }
            return rows;
        }
        return null;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(ColumnInfo[] columns, String name) {
        for (int i = 0; name != null && i < columns.length; i++) {
            if (columns[i].getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The rows of one read of the table: the operation's pages until none is left (or LIMIT is
     * reached).
     */
    private List<Object[]> readPages(JiraConnection connection, Value value) throws Exception {
        DataCache table = value.getDataCache();
        ColumnInfo[] columns = columnsOf(connection, table);
        int limit = value.getRange().getLimit();

        ResultDocument document = new ResultDocument();
        PageProvider pages = new PageProvider();
        document.setObject("connection", connection);
        document.setObject("query", value);
        document.setObject("statement", new QueryStatement(value));
        document.setObject("statestore", getStateStore(connection));
        document.setObject("pageProvider", pages);
        document.setObject("PageProvider", pages);

        List<Object[]> rows = new ArrayList<Object[]>();
        String token = null;
        do {
            document.setObject("rows@next", token);
            QueryState queryState = new QueryState(document);
            // a page the server refused for a while (rate limit) is asked again after the delay it gave
            RequestRunner.run(connection, () -> new OperationSelector().execute(connection, value, queryState).execute(connection, value, queryState));
            for (DataRecord record : document.takeRows()) {
                rows.add(toRow(record, columns, value.getCriteria(), value.getTable()));
            }
            if (limit >= 0 && rows.size() >= limit) {
                break;
            }
            token = pages.nextPage();
        } while (token != null);
        return rows;
    }

    private static StateStore getStateStore(JiraConnection connection) {
        synchronized (connection.getStorage()) {
            StateStore store = (StateStore)connection.getStorage().get("statestore");
            if (store == null) {
                store = new StateStore();
                connection.getStorage().put("statestore", store);
            }
            return store;
        }
    }

    /**
     * The row in the layout's column order. Each value gets its column's type; a pseudo column
     * (an input such as JQL that the response does not hold) that stays empty gets the value the
     * criteria give it with "=" (a queue view's, its own), so that the engine's WHERE keeps the row.
     */
    private static Object[] toRow(DataRecord record, ColumnInfo[] columns, Term criteria, RequestResult definition) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ColumnInfo column = columns[i];
            Object value = record.getObject(column.getName());
            if (value == null && isPseudo(column)) {
                value = ConnectionStringParser.findValue(criteria, column.getName());
                // a queue view's ServiceDeskId and QueueId are the view's (other:queueViewQueueId ...)
                value = value != null || definition == null ? value : definition.getProperty("other:queueView" + column.getName());
            }
            values[i] = ConnectionStringParser.toColumnValue(column, value);
        }
        return values;
    }

    private static boolean isPseudo(ColumnInfo column) {
        return PlatformUtil.parseBoolean(column.getProperty("other:ispseudocolumn"), false)
                || PlatformUtil.parseBoolean(column.getProperty("IsPseudoColumn"), false);
    }

    /**
     * The SELECT of the table as the operations see it. LIMIT (with OFFSET added) goes with it, to
     * end the paging, only when the query reads the table alone, the engine does nothing with the
     * rows before limiting them (no grouping, DISTINCT or ORDER BY) and the pushdown filter
     * (JqlPermissionFilter) finds that the request applies the whole WHERE.
     */
    private Value createValue(JiraConnection connection, DataCache table, SelectQuery query, EvaluationState state) throws Exception {
        Term criteria = null;
        List<Term> conditions = conjuncts(query.getWhere(), new ArrayList<Term>());
        int taken = 0;
        for (Term condition : conditions) {
            if (concerns(condition, table, query)) {
                Term converted = convert(condition, state);
                criteria = criteria == null ? converted : new BinaryClause(criteria, LogicalOperator.And, converted);
                taken++;
            }
        }
        Value value = new Value(StatementType.SELECT, new StatementSource(table), criteria, selection(query), query.getOrderBy(), null);
        value.setTable(definition(connection, table));
        if (query.joins.isEmpty() && !query.hasGrouping() && !query.isDistinct() && query.getOrderBy().isEmpty() && query.limit != null) {
            JqlPermissionFilter pushdown = new JqlPermissionFilter();
            pushdown.setConnection(connection);
            StatementContext statement = new StatementContext(value, state);
            boolean limitPushed = pushdown.prepareRequest(new requestSpec(query, statement)).isPushed(QueryClause.Limit);
            boolean whereApplied = conditions.isEmpty() || taken == conditions.size() && pushdown.handleOperation(statement).isComplete();
            Object rows = query.limit.evaluate(state, null);
            Object skipped = query.offset == null ? null : query.offset.evaluate(state, null);
            if (limitPushed && whereApplied && rows instanceof Number) {
                int limit = ((Number)rows).intValue() + (skipped instanceof Number ? Math.max(((Number)skipped).intValue(), 0) : 0);
                value.setRange(new QueryRange(limit, -1));
            }
        }
        return value;
    }

    /**
     * The select list, with the terms the engine evaluates elsewhere (WHERE, joins, GROUP BY, HAVING)
     * added as unnamed items, so the read asks the server for every column the query uses.
     */
    private static List<Clause> selection(SelectQuery query) {
        List<Clause> items = new ArrayList<Clause>(query.getColumns());
        List<Term> used = new ArrayList<Term>(query.getGroupByColumns());
        used.add(query.getWhere());
        used.add(query.having);
        for (JoinInfo join : query.joins) {
            used.add(join.getCondition());
        }
        for (Term term : used) {
            if (term != null) {
                items.add(new ExpressionColumn(term, null));
            }
        }
        return items;
    }

    /** The terms of a condition joined by AND, added to the list. */
    static List<Term> conjuncts(Term term, List<Term> list) {
        if (term instanceof BinaryClause && ((BinaryClause)term).getOperator() == LogicalOperator.And) {
            conjuncts(((BinaryClause)term).getLeft(), list);
            conjuncts(((BinaryClause)term).getRight(), list);
        } else if (term != null) {
            list.add(term);
        }
        return list;
    }

    /**
     * True when every column the condition names is one of this table's: qualified by its alias
     * (or name), or, unqualified, when the query reads only this table.
     */
    private static boolean concerns(Term condition, DataCache table, SelectQuery query) {
        List<ValueClause> columns = new ArrayList<ValueClause>();
        if (!collectColumns(condition, columns)) {
            return false;
        }
        for (ValueClause column : columns) {
            String qualifier = column.getQualifier();
            if (qualifier == null ? !query.joins.isEmpty()
                    : !qualifier.equalsIgnoreCase(table.getAlias()) && !qualifier.equalsIgnoreCase(table.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the column references of a condition made of AND / OR / NOT, comparisons, IN lists,
     * columns, constants and parameters; false for any other node.
     */
    private static boolean collectColumns(Term term, List<ValueClause> columns) {
        if (term instanceof ValueClause) {
            columns.add((ValueClause)term);
            return true;
        }
        if (term instanceof Literal || term instanceof ParameterClause) {
            return true;
        }
        if (term instanceof BinaryClause) {
            return collectColumns(((BinaryClause)term).getLeft(), columns) && collectColumns(((BinaryClause)term).getRight(), columns);
        }
        if (term instanceof NotClause) {
            return collectColumns(((NotClause)term).getOperand(), columns);
        }
        if (term instanceof RangeClause) {
            return collectColumns(((RangeClause)term).getLeft(), columns) && collectColumns(((RangeClause)term).getRight(), columns);
        }
        if (term instanceof InClause) {
            if (!collectColumns(((InClause)term).getLeft(), columns)) {
                return false;
            }
            for (Term item : ((InClause)term).getItems()) {
                if (!collectColumns(item, columns)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The condition with bound parameters as constants and "x [NOT] IN (...)" as a RangeClause with
     * the IN operator and a ListClause (under NOT when negated).
     */
    private static Term convert(Term term, EvaluationState state) throws Exception {
        if (term instanceof ParameterClause) {
            Parameter parameter = state.findParameter(((ParameterClause)term).getParameterName());
            Object value = parameter.getValue();
            return new Literal(value, parameter.getType(), PlatformUtil.valueToString(value));
        }
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause)term;
            return new BinaryClause(convert(clause.getLeft(), state), clause.getOperator(), convert(clause.getRight(), state));
        }
        if (term instanceof NotClause) {
            return new NotClause(convert(((NotClause)term).getOperand(), state));
        }
        if (term instanceof RangeClause) {
            RangeClause range = (RangeClause)term;
            return new RangeClause(convert(range.getLeft(), state), range.getOperator(), convert(range.getRight(), state));
        }
        if (term instanceof InClause) {
            InClause in = (InClause)term;
            List<Term> items = new ArrayList<Term>();
            for (Term item : in.getItems()) {
                items.add(convert(item, state));
            }
            Term list = new RangeClause(convert(in.getLeft(), state), Operator.IN, new ListClause(items));
            return in.isNegated() ? new NotClause(list) : list;
        }
        return term;
    }
}

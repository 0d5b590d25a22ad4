package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider's tables (those JiraTableSchemas defines) for the engine. A table's columns are
 * those of its layout (ConnectionStringParser.getTable) that are not hidden. Its rows are read by the operation
 * OperationSelector chooses for a SELECT of it: the operation is run once for the first page and
 * again for each page token it queues in the statement's PageProvider (given to it as
 * "rows@next"), until none is left; each run's emitted rows are collected. Any other table is
 * asked of the next provider.
 * <p>
 * The statement handed to the operation (Value) carries the criteria of the query that concern
 * the table, with bound parameters as constants and "x IN (...)" as the provider's IN condition;
 * the engine still applies the whole WHERE to the rows. LIMIT goes with it as createValue says.
 */
public class JiraTableProvider implements TableProvider {
  private final ConnectionSession session;
  private final TableProvider next;

  public JiraTableProvider(ConnectionSession session, TableProvider next) {
    this.session = session;
    this.next = next;
  }

  private static boolean isProviderTable(DataCache table) {
    return table.getSubquery() == null && ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), table.getName()) != null;
  }

  /**
   * The table's columns as the engine sees them: those of its layout that are not hidden.
   */
  private static ColumnInfo[] columnsOf(JiraConnection connection, DataCache table) throws QueryException {
    RequestResult definition = ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), table.getName());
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
    return columnsOf(session.getProviderConnection(), table);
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
    ColumnInfo[] columns = columnsOf(connection, table);
    Value value = createValue(connection, table, query, state);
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
        rows.add(toRow(record, columns, value.getCriteria()));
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
   * criteria give it with "=", so that the engine's WHERE keeps the row.
   */
  private static Object[] toRow(DataRecord record, ColumnInfo[] columns, Term criteria) {
    Object[] values = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      ColumnInfo column = columns[i];
      Object value = record.getObject(column.getName());
      if (value == null && isPseudo(column)) {
        value = ConnectionStringParser.findValue(criteria, column.getName());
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
    Value value = new Value(StatementType.SELECT, new StatementSource(table), criteria, query.getColumns(), query.getOrderBy(), null);
    value.setTable(ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), table.getName()));
    if (query.joins.isEmpty() && !query.hasGrouping() && !query.isDistinct() && query.getOrderBy().isEmpty() && query.limit != null) {
      JqlPermissionFilter pushdown = new JqlPermissionFilter();
      pushdown.setConnection(connection);
      StatementContext statement = new StatementContext(value, state);
      boolean limitPushed = pushdown.prepareRequest(new requestSpec(query, statement)).isPushed(QueryClause.Limit);
      boolean whereApplied = criteria == null || taken == conditions.size() && pushdown.handleOperation(statement).isComplete();
      Object rows = query.limit.evaluate(state, null);
      Object skipped = query.offset == null ? null : query.offset.evaluate(state, null);
      if (limitPushed && whereApplied && rows instanceof Number) {
        int limit = ((Number)rows).intValue() + (skipped instanceof Number ? Math.max(((Number)skipped).intValue(), 0) : 0);
        value.setRange(new QueryRange(limit, -1));
      }
    }
    return value;
  }

  private static List<Term> conjuncts(Term term, List<Term> list) {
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

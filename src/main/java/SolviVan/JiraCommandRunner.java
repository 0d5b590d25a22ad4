package SolviVan;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the statements that are not queries (INSERT, UPDATE, DELETE, GETDELETED and EXEC) on the
 * provider's tables and procedures, as JiraTableProvider runs a SELECT: the statement becomes a
 * Value in a new statement context (a ResultDocument with "connection", "query", "statement",
 * "statestore" and "pageProvider"), and the operation OperationSelector picks for it runs under
 * RequestRunner, again for each page token it queues. The update count is the one the operation
 * left (UpdateResults); the rows it emitted are the result of GETDELETED and EXEC and the
 * generated keys of an INSERT.
 * <p>
 * Values (VALUES, SET, arguments) go as constants: bound parameters and expressions are evaluated
 * first. An UPDATE or DELETE whose WHERE the pushdown filter (JqlPermissionFilter) does not find
 * complete for the request is run once per row of the table that the WHERE keeps, each time with
 * "key = value" for the table's key columns and for the parent ids its item path needs. A "#name" table is a temporary table of the
 * connection (TempTables), which an INSERT fills.
 */
public class JiraCommandRunner {
    private final ConnectionSession session;
    private final TableProvider provider;
    private final EvaluationState state;

    public JiraCommandRunner(ConnectionSession session, TableProvider provider, EvaluationState state) {
        this.session = session;
        this.provider = provider;
        this.state = state;
    }

    /** What one run of an operation left: the rows it emitted and its update count (-1 for none). */
    private static class Run {
        final List<DataRecord> rows = new ArrayList<DataRecord>();
        int updateCount = -1;
    }

    public SqlEngine.Outcome run(CommandStatement command) throws Exception {
        DataCache table = command.getTable();
        if (command.getCommandType() == CommandType.INSERT && TempTables.isTempTable(table)) {
            return new SqlEngine.Outcome(null, false, insertTemp(command));
        }
        if (command.getCommandType() == CommandType.EXEC) {
            return exec(command);
        }
        if (ConnectionStringParser.lookupTable(table.getCatalog(), table.getSchema(), table.getName()) == null) {
            throw new QueryException(command.getCommandType() + " on " + table.getName() + " is not supported.");
        }
        switch (command.getCommandType()) {
            case INSERT:
                return insert(command);
            case UPDATE:
            case DELETE:
                return change(command);
            default:
                return getDeleted(command);
        }
    }

    /**
     * INSERT: one operation per VALUES row, or one for the rows of the source query (kept for the
     * operation as a temporary table). The rows the server sent back are the generated keys.
     */
    private SqlEngine.Outcome insert(CommandStatement command) throws Exception {
        JiraConnection connection = session.getProviderConnection();
        DataCache table = target(command.getTable());
        ColumnInfo[] columns = provider.getColumns(command.getTable());
        List<Object[]> keys = new ArrayList<Object[]>();
        int count = 0;
        if (command.getSource() != null) {
            Value value = new Value(StatementType.INSERT, new StatementSource(table), null, null, null, null);
            ClauseList<Clause> named = new ClauseList<Clause>();
            for (String name : command.getColumnNames()) {
                named.add(new ValueClause(name));
            }
            value.getFilter().addClauses(named);
            String source = TempTables.hold(session, new QueryRunner(provider, state).run(command.getSource()));
            try {
                value.getFilter().setSource(DataCache.resolve(source));
                Run run = execute(connection, value);
                count = Math.max(run.updateCount, 0);
                addRows(keys, run.rows, columns);
            } finally {
                TempTables.drop(session, source);
            }
            return new SqlEngine.Outcome(null, false, count, new ListRowSource(columns, keys));
        }
        for (List<Term> row : command.getRows()) {
            List<String> names = command.getColumnNames();
            if (names.isEmpty()) {
                names = new ArrayList<String>();
                for (ColumnInfo column : columns) {
                    names.add(column.getName());
                }
            }
            if (names.size() != row.size()) {
                throw new QueryException("The INSERT names " + names.size() + " columns but gives " + row.size() + " values.");
            }
            Value value = new Value(StatementType.INSERT, new StatementSource(table), null, null, null, null);
            value.getFilter().addClauses(assignments(names, row));
            Run run = execute(connection, value);
            count += run.updateCount >= 0 ? run.updateCount : run.rows.size();
            addRows(keys, run.rows, columns);
        }
        return new SqlEngine.Outcome(null, false, count, new ListRowSource(columns, keys));
    }

    /**
     * INSERT into a temporary table: the VALUES rows, or the rows of the source query, as text. Without
     * a column list the values fill the table's columns in order.
     */
    private int insertTemp(CommandStatement command) throws Exception {
        List<String> names = new ArrayList<String>(command.getColumnNames());
        List<String[]> values = new ArrayList<String[]>();
        if (command.getSource() != null) {
            QueryRunner.Result result = new QueryRunner(provider, state).run(command.getSource());
            if (names.isEmpty()) {
                for (ColumnInfo column : result.columns) {
                    names.add(column.getName());
                }
            }
            for (Object[] row : result.rows) {
                values.add(text(Arrays.asList(row), names.size()));
            }
        } else {
            if (names.isEmpty()) {
                ColumnInfo[] columns = provider.getColumns(command.getTable());
                for (ColumnInfo column : columns == null ? new ColumnInfo[0] : columns) {
                    names.add(column.getName());
                }
            }
            for (List<Term> row : command.getRows()) {
                if (names.size() != row.size()) {
                    throw new QueryException("The INSERT names " + names.size() + " columns but gives " + row.size() + " values.");
                }
                List<Object> constants = new ArrayList<Object>();
                for (Term term : row) {
                    constants.add(literal(term).getValue());
                }
                values.add(text(constants, names.size()));
            }
        }
        return TempTables.append(session, command.getTable(), names, values);
    }

    private static String[] text(List<Object> values, int size) {
        String[] text = new String[size];
        for (int i = 0; i < size && i < values.size(); i++) {
            text[i] = values.get(i) == null ? null : ValueConverter.asString(values.get(i));
        }
        return text;
    }

    /**
     * UPDATE and DELETE: as one request when the pushdown filter finds the WHERE complete for it;
     * otherwise the key columns of the rows the WHERE keeps are read first and each row is changed
     * by its keys.
     */
    private SqlEngine.Outcome change(CommandStatement command) throws Exception {
        JiraConnection connection = session.getProviderConnection();
        StatementType type = command.getCommandType() == CommandType.UPDATE ? StatementType.UPDATE : StatementType.DELETE;
        DataCache table = target(command.getTable());
        ClauseList<Clause> set = type == StatementType.UPDATE ? assignments(command.getColumnNames(), command.getRows().get(0)) : null;
        Term where = command.getWhere() == null ? null : constants(command.getWhere());

        Value value = change(type, table, where, set);
        JqlPermissionFilter pushdown = new JqlPermissionFilter();
        pushdown.setConnection(connection);
        if (pushdown.handleOperation(new StatementContext(value, state)).isComplete()) {
            return new SqlEngine.Outcome(null, false, Math.max(execute(connection, value).updateCount, 0));
        }

        List<String> keyNames = new ArrayList<String>();
        List<String> identifying = new ArrayList<String>();
        List<String> parentNames = new ArrayList<String>();
        RequestResult definition = value.getTable();
        for (ColumnInfo column : ConnectionStringParser.getTable(connection, table.getCatalog(), table.getSchema(), definition.getName()).getColumns()) {
            if (column.isKey()) {
                keyNames.add(column.getName());
            }
            if (column.isKey() || PlatformUtil.parseBoolean(column.getProperty("other:isCUDFilter"), false)) {
                identifying.add(column.getName());
            }
            if (!column.isKey() && PlatformUtil.parseBoolean(column.getProperty("other:isCUDFilter"), false)
                    && PlatformUtil.parseBoolean(column.getProperty("other:requiredInPath"), false)) {
                parentNames.add(column.getName());
            }
        }
        if (keyNames.isEmpty()) {
            // nothing to name a row by: the operation gets the statement as it is
            return new SqlEngine.Outcome(null, false, Math.max(execute(connection, value).updateCount, 0));
        }
        // "column = constant" terms of the WHERE hold for every row it keeps; those on columns that do
        // not name the row themselves (key, other:isCUDFilter) go with each row's keys. The parent ids
        // a table's item path needs (other:isCUDFilter and other:requiredInPath columns) are read with
        // the keys; where a row has none, the WHERE's "parent = constant" goes instead
        List<Term> equalities = new ArrayList<Term>();
        List<Term> parentTerms = new ArrayList<Term>();
        for (Term term : JiraTableProvider.conjuncts(where, new ArrayList<Term>())) {
            if (term instanceof RangeClause && ((RangeClause)term).getOperator() == Operator.EQUAL && ((RangeClause)term).getLeft() instanceof ValueClause
                    && ((RangeClause)term).getRight() instanceof Literal) {
                String name = ((ValueClause)((RangeClause)term).getLeft()).getName();
                if (!contains(identifying, name)) {
                    equalities.add(term);
                } else if (contains(parentNames, name)) {
                    parentTerms.add(term);
                }
            }
        }
        SelectQuery select = new SelectQuery();
        for (String name : keyNames) {
            select.columns.add(new ValueClause(name));
        }
        for (String name : parentNames) {
            select.columns.add(new ValueClause(name));
        }
        select.table = command.getTable();
        select.where = command.getWhere();
        int count = 0;
        for (Object[] row : new QueryRunner(provider, state).run(select).rows) {
            Term keys = null;
            for (int i = 0; i < keyNames.size(); i++) {
                Term equal = new RangeClause(new ValueClause(keyNames.get(i)), Operator.EQUAL, literal(row[i]));
                keys = keys == null ? equal : new BinaryClause(keys, LogicalOperator.And, equal);
            }
            for (int i = 0; i < parentNames.size(); i++) {
                Object parent = row[keyNames.size() + i];
                for (Term term : parentTerms) {
                    if (parent == null && ((ValueClause)((RangeClause)term).getLeft()).getName().equalsIgnoreCase(parentNames.get(i))) {
                        keys = new BinaryClause(keys, LogicalOperator.And, term);
                    }
                }
                if (parent != null) {
                    keys = new BinaryClause(keys, LogicalOperator.And, new RangeClause(new ValueClause(parentNames.get(i)), Operator.EQUAL, literal(parent)));
                }
            }
            for (Term equal : equalities) {
                keys = new BinaryClause(keys, LogicalOperator.And, equal);
            }
            count += Math.max(execute(connection, change(type, table, keys, set)).updateCount, 0);
        }
        return new SqlEngine.Outcome(null, false, count);
    }

    private static boolean contains(List<String> names, String name) {
        for (String one : names) {
            if (one.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static Value change(StatementType type, DataCache table, Term where, ClauseList<Clause> set) {
        Value value = new Value(type, new StatementSource(table), where, null, null, null);
        if (set != null) {
            value.getFilter().addClauses(set);
        }
        return value;
    }

    /**
     * GETDELETED: the rows the operation reads (the deleted items' keys), in the columns of the
     * statement's table that they hold (its key columns when there are none).
     */
    private SqlEngine.Outcome getDeleted(CommandStatement command) throws Exception {
        JiraConnection connection = session.getProviderConnection();
        Term where = command.getWhere() == null ? null : constants(command.getWhere());
        Run run = execute(connection, new Value(StatementType.GETDELETED, new StatementSource(target(command.getTable())), where, null, null, null));
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (ColumnInfo column : provider.getColumns(command.getTable())) {
            boolean held = false;
            for (DataRecord record : run.rows) {
                held |= record.hasColumn(column.getName());
            }
            if (held || run.rows.isEmpty() && column.isKey()) {
                columns.add(column);
            }
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        addRows(rows, run.rows, columns.toArray(new ColumnInfo[0]));
        return new SqlEngine.Outcome(new ListRowSource(columns.toArray(new ColumnInfo[0]), rows), false, -1);
    }

    /**
     * EXEC: the procedure's inputs (named "@name = value", or positional in the order of its
     * parameters as JiraProcedureMetadata lists them; a parameter's default where it is not given)
     * are strings of the statement context, and a stream (or bytes) bound to a parameter that takes
     * streams is its "stream:name" object; the procedure's rows are the result, with its result
     * columns first.
     */
    private SqlEngine.Outcome exec(CommandStatement command) throws Exception {
        JiraConnection connection = session.getProviderConnection();
        DataCache procedure = command.getTable();
        List<DataRecord> parameters = procedureParameters(connection, procedure);
        List<ProcedureParam> declared = new ArrayList<ProcedureParam>();
        List<String> inputs = new ArrayList<String>();
        List<ColumnInfo> resultColumns = new ArrayList<ColumnInfo>();
        for (DataRecord parameter : parameters) {
            String name = parameter.get("ParameterName");
            boolean input = "INPUT".equalsIgnoreCase(parameter.get("Direction"));
            declared.add(new ProcedureParam(name, input ? 1 : 4));
            if (input) {
                inputs.add(name);
            } else {
                resultColumns.add(new ColumnInfo(name, SqlTypes.fromName(typeName(parameter.get("DataTypeName"))), 2000));
            }
        }
        if (!declared.isEmpty()) {
            connection.setProcedureParameters(procedure.getName(), declared.toArray(new ProcedureParam[0]));
        }

        ResultDocument document = newDocument(connection);
        for (DataRecord parameter : parameters) {
            if ("INPUT".equalsIgnoreCase(parameter.get("Direction")) && parameter.get("Default") != null) {
                document.setObject(parameter.get("ParameterName"), parameter.get("Default"));
            }
        }
        ClauseList<Clause> arguments = new ClauseList<Clause>();
        List<Term> values = command.getRows().isEmpty() ? new ArrayList<Term>() : command.getRows().get(0);
        for (int i = 0; i < values.size(); i++) {
            String written = command.getArgumentNames().get(i);
            String name = written != null ? written : i < inputs.size() ? inputs.get(i) : null;
            Literal value = literal(values.get(i));
            arguments.add(new ValueClause(written != null ? written : name, (Term) value));
            Object stream = value.getValue() instanceof byte[] ? new ByteArrayInputStream((byte[])value.getValue()) : value.getValue();
            if (name != null && (stream instanceof InputStream || stream instanceof OutputStream) && takesStreams(parameters, name)) {
                document.setObject("stream:" + name, stream);
            } else if (name != null && value.getValue() != null) {
                document.setObject(name, PlatformUtil.valueToString(value.getValue()));
            }
        }
        Value value = new Value(StatementType.EXECUTE, new AbstractFunctionHolder(procedure, arguments), null, null, null, null);
        Run run = execute(connection, value, document);
        // a metadata procedure (ListColumns) registers the columns it finds (ColumnRegistry); they are
        // its rows, as sys_tablecolumns gives them, without the hidden ones
        ColumnInfo[] registered = ColumnRegistry.getColumns(document);
        if (registered.length > 0) {
            List<Object[]> rows = new ArrayList<Object[]>();
            for (ColumnInfo column : registered) {
                if (!PlatformUtil.parseBoolean(column.getProperty("IsHidden"), false)) {
                    rows.add(SystemTables.columnRow(column, rows.size()));
                }
            }
            return new SqlEngine.Outcome(new ListRowSource(new SystemTables(null).getColumns(new DataCache(null, null, "sys_tablecolumns")), rows), true, -1);
        }
        return new SqlEngine.Outcome(result(run.rows, resultColumns.toArray(new ColumnInfo[0])), true, -1);
    }

    /** True when the procedure's parameter of that name takes a stream (SupportsStreams). */
    private static boolean takesStreams(List<DataRecord> parameters, String name) {
        for (DataRecord parameter : parameters) {
            if (name.equalsIgnoreCase(parameter.get("ParameterName"))) {
                return PlatformUtil.parseBoolean(parameter.get("SupportsStreams"), false);
            }
        }
        return false;
    }

    /** The parameters of the procedure as JiraProcedureMetadata lists them (one record each). */
    public static List<DataRecord> procedureParameters(JiraConnection connection, DataCache procedure) throws Exception {
        ResultDocument document = newDocument(connection);
        document.setObject("ProcedureName", procedure.getName());
        if (procedure.getSchema() != null) {
            document.setObject("SchemaName", procedure.getSchema());
        }
        new JiraProcedureMetadata().execute(connection, null, new QueryState(document));
        return document.takeRows();
    }

    /** The CAST name of a JDBC type name the procedure metadata gives. */
    public static String typeName(String sqlName) {
        String name = sqlName == null ? "" : sqlName.toUpperCase(java.util.Locale.ROOT);
        switch (name) {
            case "INTEGER": return "int";
            case "BIGINT": return "long";
            case "BOOLEAN": case "BIT": return "boolean";
            case "DOUBLE": return "double";
            case "DECIMAL": case "NUMERIC": return "decimal";
            case "TIMESTAMP": return "datetime";
            case "DATE": return "date";
            case "TIME": return "time";
            default: return "string";
        }
    }

    private Run execute(JiraConnection connection, Value value) throws Exception {
        return execute(connection, value, newDocument(connection));
    }

    /**
     * Runs the operation OperationSelector picks for the statement, once for the first page and
     * again for each page token it queued.
     */
    private static Run execute(JiraConnection connection, Value value, ResultDocument document) throws Exception {
        PageProvider pages = new PageProvider();
        document.setObject("query", value);
        document.setObject("statement", new QueryStatement(value));
        document.setObject("pageProvider", pages);
        document.setObject("PageProvider", pages);
        Run run = new Run();
        String token = null;
        do {
            document.setObject("rows@next", token);
            QueryState queryState = new QueryState(document);
            RequestRunner.run(connection, () -> new OperationSelector().execute(connection, value, queryState).execute(connection, value, queryState));
            run.rows.addAll(document.takeRows());
            token = pages.nextPage();
        } while (token != null);
        run.updateCount = UpdateResults.getUpdateCount(document);
        return run;
    }

    private static ResultDocument newDocument(JiraConnection connection) {
        ResultDocument document = new ResultDocument();
        document.setObject("connection", connection);
        synchronized (connection.getStorage()) {
            StateStore store = (StateStore)connection.getStorage().get("statestore");
            if (store == null) {
                store = new StateStore();
                connection.getStorage().put("statestore", store);
            }
            document.setObject("statestore", store);
        }
        return document;
    }

    /** The statement's table by catalog, schema and name (the operations' DataCache). */
    private static DataCache target(DataCache table) {
        return new DataCache(table.getCatalog(), table.getSchema(), table.getName());
    }

    /** Column = constant clauses of VALUES or SET. */
    private ClauseList<Clause> assignments(List<String> names, List<Term> values) throws Exception {
        ClauseList<Clause> clauses = new ClauseList<Clause>();
        for (int i = 0; i < names.size(); i++) {
            clauses.add(new ValueClause(names.get(i), (Term) literal(values.get(i))));
        }
        return clauses;
    }

    /** The term as a constant: a Literal as written, else its value (a bound parameter, an expression). */
    private Literal literal(Term term) throws Exception {
        if (term instanceof Literal) {
            return (Literal)term;
        }
        if (term instanceof ParameterClause) {
            Parameter parameter = state.findParameter(((ParameterClause)term).getParameterName());
            return new Literal(parameter.getValue(), parameter.getType(), PlatformUtil.valueToString(parameter.getValue()));
        }
        return literal(term.evaluate(state, null));
    }

    private static Literal literal(Object value) {
        return new Literal(value, value == null ? Types.NULL : QueryRunner.typeOf(value), PlatformUtil.valueToString(value));
    }

    /**
     * The WHERE with bound parameters as constants and "x [NOT] IN (...)" as the provider's IN
     * condition (as JiraTableProvider gives a SELECT's criteria).
     */
    private Term constants(Term term) throws Exception {
        if (term instanceof ParameterClause) {
            return literal(term);
        }
        if (term instanceof BinaryClause) {
            BinaryClause clause = (BinaryClause)term;
            return new BinaryClause(constants(clause.getLeft()), clause.getOperator(), constants(clause.getRight()));
        }
        if (term instanceof NotClause) {
            return new NotClause(constants(((NotClause)term).getOperand()));
        }
        if (term instanceof RangeClause && !(term instanceof InClause)) {
            RangeClause range = (RangeClause)term;
            return new RangeClause(constants(range.getLeft()), range.getOperator(), constants(range.getRight()));
        }
        if (term instanceof InClause) {
            InClause in = (InClause)term;
            List<Term> items = new ArrayList<Term>();
            for (Term item : in.getItems()) {
                items.add(constants(item));
            }
            Term list = new RangeClause(constants(in.getLeft()), Operator.IN, new ListClause(items));
            return in.isNegated() ? new NotClause(list) : list;
        }
        return term;
    }

    /** Emitted rows in the table's columns (the generated keys of an INSERT). */
    private static void addRows(List<Object[]> rows, List<DataRecord> records, ColumnInfo[] columns) {
        for (DataRecord record : records) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = ConnectionStringParser.toColumnValue(columns[i], record.getObject(columns[i].getName()));
            }
            rows.add(values);
        }
    }

    /**
     * Emitted rows as a result: the given columns first, then the other columns of the rows in the
     * order they first appear (as text).
     */
    private static ListRowSource result(List<DataRecord> records, ColumnInfo[] known) {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>(Arrays.asList(known));
        for (DataRecord record : records) {
            for (String name : record.getNames()) {
                boolean seen = false;
                for (ColumnInfo column : columns) {
                    seen |= column.getName().equalsIgnoreCase(name);
                }
                if (!seen) {
                    columns.add(new ColumnInfo(name, Types.VARCHAR, 2000));
                }
            }
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (DataRecord record : records) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ConnectionStringParser.toColumnValue(columns.get(i), record.getObject(columns.get(i).getName()));
            }
            rows.add(values);
        }
        return new ListRowSource(columns.toArray(new ColumnInfo[0]), rows);
    }
}

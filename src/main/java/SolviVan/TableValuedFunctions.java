package SolviVan;

import EvdaRen.ActionType;
import EvdaRen.Criterion;
import EvdaRen.ExecSpTableFunction;
import EvdaRen.FunctionCall;
import EvdaRen.ItemList;
import EvdaRen.OperationRequest;
import EvdaRen.Projection;
import EvdaRen.QuerySpec;
import EvdaRen.RowSourceInterface;
import EvdaRen.SearchContext;
import EvdaRen.TableSource;
import EvdaRen.WildcardProjection;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table-valued functions a FROM may call, "name(arguments)": ExecSP('procedure', arguments...)
 * runs the procedure (EvdaRen.ExecSpTableFunction) and its rows are the table. Any other table is
 * asked of the next provider.
 */
public class TableValuedFunctions implements TableProvider {
    private final ConnectionSession session;
    private final TableProvider next;
    /** The result of each call, run when QueryRunner asks for its columns, until it reads the rows. */
    private final Map<DataCache, Result> results = new IdentityHashMap<DataCache, Result>();

    private static class Result {
        final ColumnInfo[] columns;
        final List<Object[]> rows;

        Result(ColumnInfo[] columns, List<Object[]> rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    public TableValuedFunctions(ConnectionSession session, TableProvider next) {
        this.session = session;
        this.next = next;
    }

    /**
     * With the argument values QueryRunner evaluated for this run, the function runs and its result
     * is kept for getRows. Asked before that (the rewrite stage reads the columns), the function only
     * describes its columns (run state 2), from the arguments that are literals.
     */
    @Override
    public ColumnInfo[] getColumns(DataCache table) throws Exception {
        if (table.getFunctionArguments() == null) {
            return next == null ? null : next.getColumns(table);
        }
        Object[] values = table.getFunctionValues();
        if (values == null) {
            List<Term> terms = table.getFunctionArguments();
            values = new Object[terms.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = terms.get(i) instanceof Literal ? ((Literal)terms.get(i)).getValue() : null;
            }
            return call(table, values, 2).columns;
        }
        table.setFunctionValues(null);
        Result result = call(table, values, 1);
        results.put(table, result);
        return result.columns;
    }

    @Override
    public List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception {
        if (table.getFunctionArguments() == null) {
            if (next == null) {
                throw new QueryException("Invalid object name: " + table.getName());
            }
            return next.getRows(table, query, state);
        }
        Result result = results.remove(table);
        if (result == null) {
            throw new QueryException("The table-valued function " + table.getName() + " was not run.");
        }
        return result.rows;
    }

    /**
     * Runs the function with the argument values in the run state. The function is asked for all its
     * columns ("*"): the engine evaluates the SELECT list over them.
     */
    private Result call(DataCache table, Object[] values, int runState) throws Exception {
        if (!"ExecSP".equalsIgnoreCase(table.getName())) {
            throw new QueryException("Unknown table-valued function: " + table.getName());
        }
        ItemList<Criterion> arguments = new ItemList<Criterion>();
        for (Object value : values) {
            arguments.add(new Criterion(EvdaRen.Literal.of(value)));
        }
        ItemList<Projection> projections = new ItemList<Projection>();
        projections.add(new WildcardProjection());
        QuerySpec query = new QuerySpec(projections, new TableSource(new FunctionCall(table.getName(), arguments)));
        OperationRequest request = new OperationRequest(new EvdaRen.SqlStatement(null, null, ActionType.SELECT, query), null, null, null);
        RowSourceInterface source = new ExecSpTableFunction(new SearchContext(session, next, request)).execute(runState);
        try {
            core.ColumnInfo[] described = source.getColumns();
            ColumnInfo[] columns = new ColumnInfo[described.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = described[i] instanceof ColumnInfo ? (ColumnInfo)described[i]
                        : new ColumnInfo(described[i].getLabel(), described[i].getSqlType(), described[i].getByteLength());
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            while (source.next()) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = source.getValue(i);
                }
                rows.add(row);
            }
            return new Result(columns, rows);
        } finally {
            source.close();
        }
    }
}

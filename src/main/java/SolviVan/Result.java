package SolviVan;

import java.util.ArrayList;
import java.util.List;

/**
 * One statement of a connection (StatementFactory.create): its SQL text and bound parameters,
 * run by the engine (SqlEngine) over the connection's tables, the provider's and the system
 * tables (sys_tables, sys_tablecolumns), as a JDBC statement runs it. execute hands out the rows
 * as a Cursor. Its flags are the kind it was made for (1 query, 4 update) unless set.
 */
public class Result {
    private Context context;
    private int flags;
    private String sql;
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private int fetchSize;
    private Cursor cursor;

    public Result() {
    }

    public Result(Context context, int flags, String sql) {
        this.context = context;
        this.flags = flags;
        this.sql = sql;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Runs the statement on another connection from now on (after a reconnect). */
    public void reconnect(Context context) {
        this.context = context;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getSql() {
        return sql;
    }

    public void setQuery(Value query) {
        this.sql = query == null ? null : query.getSql();
    }

    /** Rows fetched per page; 0 leaves it to the provider. */
    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    /** Replaces the bound parameters with these ("@name" parameters by name, "?" by position). */
    public void bind(ParameterList parameters) {
        this.parameters.clear();
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                this.parameters.add(parameter);
            }
        }
    }

    /** Runs the statement with the bound parameters. */
    public Cursor execute() throws Exception {
        if (context == null) {
            throw new QueryException("The statement has no connection.");
        }
        ConnectionSession session = context.getSession();
        SqlEngine.Outcome outcome = new SqlEngine(session, new JiraTableProvider(session, new SystemTables(session, null)))
                .execute(sql, parameters, 0);
        cursor = new StatementCursor(outcome.rows, outcome.rows != null ? -1 : outcome.updateCount);
        return cursor;
    }

    /** Runs the statement, keeping the fetch size (the provider pages as its settings say). */
    public Cursor execute(int fetchSize) throws Exception {
        setFetchSize(fetchSize);
        return execute();
    }

    /** Binds the parameters (when given) and runs the statement. */
    public Cursor execute(ParameterList parameters) throws Exception {
        if (parameters != null) {
            bind(parameters);
        }
        return execute();
    }

    /** Closes the rows of the last run. */
    public void close() throws Exception {
        if (cursor != null) {
            Cursor last = cursor;
            cursor = null;
            last.close();
        }
    }
}

package SolviVan;

import EvdaRen.RowSourceInterface;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs one statement's text for a connection: parses it, binds the parameters and hands it to
 * the query runner.
 */
public class SqlEngine {
    private final ConnectionSession session;
    private final TableProvider provider;

    /**
     * The engine over the provider's tables; the connection's temporary tables ("#name") come
     * first (TempTables).
     */
    public SqlEngine(ConnectionSession session, TableProvider provider) {
        this.session = session;
        this.provider = new TempTables(session, provider);
    }

    /**
     * What a statement produced: rows, or an update count (with the rows an INSERT made, holding
     * their generated keys, or null).
     */
    public static class Outcome {
        public final RowSourceInterface rows;
        public final boolean procedure;
        public final int updateCount;
        public final RowSourceInterface generatedKeys;

        Outcome(RowSourceInterface rows, boolean procedure, int updateCount) {
            this(rows, procedure, updateCount, null);
        }

        Outcome(RowSourceInterface rows, boolean procedure, int updateCount, RowSourceInterface generatedKeys) {
            this.rows = rows;
            this.procedure = procedure;
            this.updateCount = updateCount;
            this.generatedKeys = generatedKeys;
        }
    }

    /**
     * Runs the statement through its executor (an EvaluationState over the statement, its
     * parameters, the connection's settings and maxRows).
     */
    public Outcome execute(String sql, List<Parameter> parameters, int maxRows) throws Exception {
        JiraTraceLogger trace = session.getTraceLogger();
        if (trace != null && !trace.isRunning()) {
            return trace.execute(this, sql, parameters, maxRows);
        }
        Object statement = SqlParser.parse(sql);
        ParameterList bound = new ParameterList();
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                bound.add(parameter);
            }
        }
        ParsedStatement parsed = new ParsedStatement(statement);
        EvaluationState state = new EvaluationState(new ConnectionContext(new SqlCommand(parsed), bound,
                new Settings(settings(session.getConfig().getSettings())), new Options(maxRows)));
        if (parsed.getQueryModel() != null) {
            state.setTableProvider(provider);
            QueryModel model = RewriteStage.run(parsed.getQueryModel(), state);
            QueryRunner.Result result = new QueryRunner(provider, state).run(model);
            int limit = state.getOptions().getMaxRows();
            List<Object[]> rows = limit > 0 && result.rows.size() > limit ? result.rows.subList(0, limit) : result.rows;
            return new Outcome(new ListRowSource(result.columns, rows), false, -1);
        }
        if (statement instanceof SqlStatement) {
            ((SqlStatement)statement).execute(session);
            return new Outcome(null, false, 0);
        }
        return new JiraCommandRunner(session, provider, state).run((CommandStatement)statement);
    }

    /**
     * The connection's settings by normalized name (lower case, no spaces or underscores), with the
     * entries of the "Other" setting under the names the settings do not hold themselves, as
     * ConnectionSettings reads them. An "Other" value that does not parse adds nothing.
     */
    private static Hashtable<Object, Object> settings(Hashtable<?, ?> config) {
        Hashtable<Object, Object> merged = new Hashtable<Object, Object>();
        Object other = config != null ? config.get("other") : null;
        if (other instanceof String && !((String)other).isEmpty()) {
            try {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>)ConnectionStringParser.parse((String)other)).entrySet()) {
                    merged.put(((String)entry.getKey()).replace(" ", "").replace("_", "").toLowerCase(Locale.ROOT), entry.getValue());
                }
            } catch (Exception e) {
                // settings only from the connection's own entries
            }
        }
        if (config != null) {
            merged.putAll(config);
        }
        return merged;
    }

    /**
     * The distinct parameter names of a statement's text in the order they first appear: "?" is
     * named by its position ("1", "2", ...), "@name" by its name. In an EXEC, "@name =" names the
     * argument that follows and is no parameter.
     */
    public static List<String> parameterNames(String sql) throws QueryException {
        Tokenizer tokenizer = new Tokenizer(sql);
        List<String> names = new ArrayList<String>();
        int positional = 0;
        Token first = tokenizer.peek();
        boolean exec = first.isKeyword("EXEC") || first.isKeyword("EXECUTE") || first.isKeyword("CALL");
        for (Token token = tokenizer.next(); token.kind != Token.END; token = tokenizer.next()) {
            if (exec && token.kind == Token.PARAMETER && !token.text.equals("?") && tokenizer.peek().isSymbol("=")) {
                continue;
            }
            if (token.kind == Token.PARAMETER) {
                String name = token.text.equals("?") ? String.valueOf(++positional) : token.text.substring(1);
                boolean seen = false;
                for (String known : names) {
                    seen |= known.equalsIgnoreCase(name);
                }
                if (!seen) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    public static Parameter unboundParameter(String name) {
        return new Parameter(name);
    }
}

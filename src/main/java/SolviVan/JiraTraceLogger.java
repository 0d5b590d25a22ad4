package SolviVan;

import java.util.List;

/**
 * The connection's tracing logger: writes the statements a connection runs to its log (the
 * Logfile, through ConnectionLog) in tracing mode, timed. At Verbosity 1 each statement is written
 * with its parameters when it starts ("Executing query: [...]"), and its end with the elapsed time
 * or its error; responses, records and messages of a statement are written at 2, chunks and
 * closes at 3. An ALTER USER/DATABASE is written through its StatementWriter, with its secrets
 * masked. The LogPrefix setting is the logger's label (the log's appender writes it before each
 * entry).
 * <p>
 * handleRequest starts an entry, handleException ends it (with a null exception when the statement
 * succeeded).
 */
public class JiraTraceLogger extends AbstractTraceLogger {
    /** The category (LogModules name) of the statement entries. */
    public static final String QUERY = "Query";

    private final ConnectionLog log;
    private final Settings settings;
    private final ThreadLocal<Boolean> running = new ThreadLocal<Boolean>();
    private int instance;

    public JiraTraceLogger(ConnectionLog log, Settings settings, String label) {
        super(log.getLevel(), label == null ? "" : label, false);
        this.log = log;
        this.settings = settings;
        this.timed = true;
    }

    /**
     * Runs the statement through the engine between the start and the end of its entry. A statement
     * the engine runs while another one of the same thread is traced is not traced again.
     */
    public SqlEngine.Outcome execute(SqlEngine engine, String sql, List<Parameter> parameters, int maxRows) throws Exception {
        if (isRunning()) {
            return engine.execute(sql, parameters, maxRows);
        }
        Object parsed;
        try {
            parsed = SqlParser.parse(sql);
        } catch (Exception e) {
            parsed = null;
        }
        Statement statement = new Statement(sql, parsed, parameters);
        running.set(Boolean.TRUE);
        try {
            synchronized (lock) {
                handleRequest(statement, sql, true, ++instance);
            }
            SqlEngine.Outcome outcome;
            try {
                outcome = engine.execute(sql, parameters, maxRows);
            } catch (Exception e) {
                synchronized (lock) {
                    handleException(e, null);
                }
                throw e;
            }
            synchronized (lock) {
                if (outcome.rows == null && outcome.updateCount >= 0) {
                    log(1, "Affected rows: " + outcome.updateCount);
                }
                handleException(null, null);
            }
            return outcome;
        } finally {
            running.remove();
        }
    }

    /** True while the thread runs a traced statement. */
    public boolean isRunning() {
        return running.get() != null;
    }

    /** Writes the opening of the connection with its connection string, secrets masked. */
    public void connectionOpened(String url) {
        log.log(1, "Connection", "Connecting: " + PlatformUtil.maskConnectionString(url));
    }

    private void log(int level, String text) {
        log.log(level, QUERY, text);
    }

    /** The statement's text for the log: its writer's SQL when it has one (secrets masked). */
    private String statementText(Statement statement, String text) {
        StatementWriter writer = statement == null ? null : StatementWriter.forNode(statement.getParsed(), settings);
        return writer != null ? writer.toSql() : text;
    }

    @Override
    protected void logStatementDetails(Statement statement, String text, String[] names, String[] values) throws Exception {
        StringBuilder line = new StringBuilder("Executing query: [").append(statementText(statement, text)).append("]");
        for (int i = 0; i < names.length; i++) {
            line.append(i == 0 ? " (" : ", ").append(names[i]).append('=').append(values[i]);
        }
        if (names.length > 0) {
            line.append(')');
        }
        log(1, line.toString());
        if (statement != null && !statement.getParameters().isEmpty()) {
            StringBuilder parameters = new StringBuilder("Parameters: [");
            boolean first = true;
            for (Parameter parameter : statement.getParameters()) {
                parameters.append(first ? "" : ", ").append(parameter.getName()).append('=').append(parameter.getValue());
                first = false;
            }
            log(1, parameters.append(']').toString());
        }
    }

    @Override
    protected void logStatement(Statement statement, String text) throws Exception {
        log(2, text);
    }

    @Override
    protected void logStatementIndexed(Statement statement, String text, int index) throws Exception {
        log(3, text + " [" + index + "]");
    }

    @Override
    protected void logTable(Table table, String text) throws Exception {
        log(2, (table == null ? "" : table.getName() + ": ") + text);
    }

    @Override
    protected void logMessage(String text) throws Exception {
        log(2, text);
    }

    @Override
    protected void logError(Exception ex, ResultCursor cursor) throws Exception {
        String elapsed = takeElapsedText();
        if (ex == null) {
            log(1, "Query completed" + (elapsed == null ? "." : " in " + elapsed + "."));
        } else {
            log.log(1, LogCategory.ERROR, "Error" + (elapsed == null ? "" : " after " + elapsed) + ": " + Exceptions.getMessage(ex));
        }
    }

    @Override
    protected void logText(String text, Formatter formatter) throws Exception {
        log(1, formatter == null ? text : formatter.format(text));
    }

    @Override
    protected void logCode(int code, String text) throws Exception {
        log(2, code + " " + text);
    }

    @Override
    protected void logPlan(Batch batch, BatchResult result) throws Exception {
        StringBuilder line = new StringBuilder("Batch of ").append(batch.getSize()).append(": [");
        int[] counts = result == null ? new int[0] : result.getCounts();
        for (int i = 0; i < counts.length; i++) {
            line.append(i == 0 ? "" : ", ").append(counts[i]);
        }
        log(2, line.append(']').toString());
    }

    @Override
    protected void logStatementEnd(Statement statement) throws Exception {
        log(3, "Statement closed.");
    }

    @Override
    public void handleReset() {
        depth = 0;
        suppressed = false;
    }

    @Override
    public String getDescription() {
        return "JIRA " + mode + " logger" + (label.length() == 0 ? "" : " " + label);
    }

    @Override
    public void handleFinish() throws Exception {
        // every entry is written to the log file when it is made
    }
}

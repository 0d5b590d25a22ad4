package EvdaRen;

/**
 * A request to run a statement, with the caller's options, hints and handler passed on as they
 * are.
 */
public class OperationRequest {
    private final SqlStatement statement;
    private final Object options;
    private final Object hints;
    private final Object handler;

    public OperationRequest(SqlStatement statement, Object options, Object hints, Object handler) {
        this.statement = statement;
        this.options = options;
        this.hints = hints;
        this.handler = handler;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    /**
     * The statement the request runs.
     */
    public SqlStatement getOperation() {
        return statement;
    }

    public Object getOptions() {
        return options;
    }

    public Object getHints() {
        return hints;
    }

    public Object getHandler() {
        return handler;
    }
}

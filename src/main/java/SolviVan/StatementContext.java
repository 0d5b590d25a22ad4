package SolviVan;

/**
 * The statement a pushdown filter is asked about (handleOperation), and the executor that gives
 * its parameters' values.
 */
public class StatementContext {
    private final Value statement;
    private EvaluationState state;

    public StatementContext(Value statement) {
        this.statement = statement;
    }

    public StatementContext(Value statement, EvaluationState state) {
        this.statement = statement;
        this.state = state;
    }

    public Value getStatement() {
        return statement;
    }

    /**
     * The statement's executor (bound parameters), or null.
     */
    public EvaluationState getState() {
        return state;
    }

    public void setState(EvaluationState state) {
        this.state = state;
    }
}

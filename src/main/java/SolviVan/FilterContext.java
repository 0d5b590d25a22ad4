package SolviVan;

/**
 * What a pushdown filter reads while it decides on a statement's clauses: the connection, the
 * statement's target and the executor that gives the parameters' values (null when there is none).
 */
public class FilterContext {
    private final Context connection;
    private final Value target;
    private EvaluationState state;

    public FilterContext(Context connection, Value target) {
        this.connection = connection;
        this.target = target;
    }

    public Context getConnection() {
        return connection;
    }

    public Value getTarget() {
        return target;
    }

    public EvaluationState getState() {
        return state;
    }

    public void setState(EvaluationState state) {
        this.state = state;
    }
}

package SolviVan;

/**
 * A statement as a data source adapter's prepare and execute see it: the provider's statement
 * (Value: its type, table, criteria, select list and the engine's query it came from).
 */
public class SQLExpression {
    private final Value statement;

    public SQLExpression(Value statement) {
        this.statement = statement;
    }

    public Value getStatement() {
        return statement;
    }
}

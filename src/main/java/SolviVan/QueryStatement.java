package SolviVan;

/**
 * One statement the provider runs, across all its pages: the statement (Value) and the values its
 * operations keep from page to page.
 */
public class QueryStatement {
    private final Value value;
    private final ParameterMap parameters = new ParameterMap();

    public QueryStatement(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    public StatementType getType() {
        return value == null ? null : value.getType();
    }

    public ParameterMap getParameters() {
        return parameters;
    }
}

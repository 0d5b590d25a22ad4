/*
 * A term whose value and type are looked up by name in the evaluation state on each call, so the
 * same clause reads whatever the parameter currently holds.
 */
package SolviVan;

/**
 * A bind parameter: "?" (named by its position, "1", "2", ...) or "@name".
 */
public class ParameterClause extends Term {
    private final String parameterName;

    public ParameterClause(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterName() {
        return parameterName;
    }

    @Override
    public Object evaluate(EvaluationState state, RowData row) throws Exception {
        // The row is ignored; the value comes only from the state.
        return state.findParameter(parameterName).getValue();
    }

    @Override
    public DataTypeInfo getResultType(EvaluationState state) throws Exception {
        return new DataTypeInfo(state.findParameter(parameterName).getType());
    }

    @Override
    public String getText() {
        return parameterName;
    }
}

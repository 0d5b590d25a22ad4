package EvdaRen;

import java.util.List;

/**
 * An aggregate call over its argument nodes. Its result type is the first argument's, as the
 * argument gives it on the row; subclasses adjust it.
 */
public abstract class AggregateFunction {
    private final List<ColumnReader> parameters;

    /**
     * The context and the name are not read: the aggregates here need neither to resolve a type.
     */
    protected AggregateFunction(FunctionContext functionContext, String name, List<ColumnReader> parameters) {
        this.parameters = parameters;
    }

    public ValueHolder resolveType(ResultSetRow row) throws Exception {
        return parameters.get(0).getValueHolder(row);
    }
}

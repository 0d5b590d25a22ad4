package SolviVan;

import java.util.List;

/**
 * An aggregate over the rows of a group. Errors met while a row is aggregated go to the errors
 * list, since aggregate throws nothing.
 */
public abstract class AggregateBase {
    protected final AggregateType type;
    protected final AggregateExpression expression;
    protected final List<Exception> errors;

    protected AggregateBase(AggregateType type, AggregateExpression expression, List<Exception> errors) {
        this.type = type;
        this.expression = expression;
        this.errors = errors;
    }

    /**
     * Feeds one row: it is aggregated into the accumulator when it is relevant.
     */
    public void add(DataRow row, Accumulator accumulator) {
        if (isRelevant(row)) {
            aggregate(row, accumulator);
        }
    }

    public abstract void aggregate(DataRow row, Accumulator accumulator);

    protected abstract boolean isRelevant(DataRow row);

    /**
     * Only rows of the engine (ValueRow) can be evaluated.
     */
    protected boolean accepts(DataRow row) {
        return row instanceof ValueRow;
    }
}

package SolviVan;

import java.math.BigDecimal;
import java.util.List;

/**
 * Adds the non-null values of an aggregate's argument to an accumulator, normalised as the engine
 * groups them: numbers by value, text without case unless the connection is case-sensitive.
 */
public class DistinctCounter {
    private final Executor executor;
    private final List<Exception> errors;

    /**
     * executor decides whether text keeps its case; null takes the state the row is evaluated with.
     */
    public DistinctCounter(Executor executor, List<Exception> errors) {
        this.executor = executor;
        this.errors = errors;
    }

    public void add(ValueRow row, AggregateExpression expression, Accumulator accumulator) {
        try {
            Object value = expression.getTerm().evaluate(row.state, row.data);
            if (value != null) {
                accumulator.add(key(executor == null ? row.state : executor, value));
            }
        } catch (Exception e) {
            errors.add(e);
        }
    }

    /**
     * The value as DISTINCT compares it.
     */
    static Object key(Executor executor, Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).stripTrailingZeros();
        }
        return executor.isCaseInsensitive() && value instanceof String ? ((String)value).toLowerCase() : value;
    }
}

package SolviVan;

/**
 * A SQL scalar function: its name, result type, argument range and evaluation over already
 * evaluated argument values.
 */
public interface Function {
    String getName();

    /**
     * The java.sql.Types code of the result; -99 means the type is taken from the value.
     */
    int getResultType(Object[] args);

    /**
     * The most arguments accepted; -1 means no limit.
     */
    int getMaxArgs();

    /**
     * The fewest arguments accepted; -1 means no limit.
     */
    int getMinArgs();

    Object evaluate(FunctionContext context, Object[] args) throws Exception;

    boolean isVolatile();

    boolean isDeterministic();

    boolean isArrayResult();
}

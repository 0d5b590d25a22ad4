package SolviVan;

/**
 * Another name for AbstractFunction, under which some functions are written.
 */
public abstract class SqlFunction extends AbstractFunction {
    public SqlFunction(String name, int resultType, int minArgs, int maxArgs) {
        super(name, resultType, minArgs, maxArgs);
    }
}

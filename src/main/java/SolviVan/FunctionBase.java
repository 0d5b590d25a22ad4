package SolviVan;

/**
 * Another name for AbstractFunction, under which some functions are written.
 */
public abstract class FunctionBase extends AbstractFunction {
    public FunctionBase(String name, int resultType, int minArgs, int maxArgs) {
        super(name, resultType, minArgs, maxArgs);
    }
}

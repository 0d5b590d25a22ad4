package SolviVan;

/**
 * The statement context (ParameterContext) under the name some of the provider's classes use.
 */
public class OperationContext extends Request {
    public OperationContext() {
        super();
    }
}

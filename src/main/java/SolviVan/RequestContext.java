package SolviVan;

/**
 * The statement context (ParameterContext) under the name some of the provider's classes use.
 */
public class RequestContext extends ParameterContext {
    public RequestContext() {
        super();
    }
}

package SolviVan;

/**
 * The statement context (ParameterContext) under the name some of the provider's classes use.
 */
public class Request extends RestContext {
    public Request() {
        super();
    }
}

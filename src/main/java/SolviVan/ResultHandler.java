package SolviVan;

/**
 * The JSON reader (RequestOptions) under the name some of the provider's classes use; the bottom
 * of the chain, which ResultRequestFactory makes, so what it makes is every name of the reader.
 */
public class ResultHandler extends ResultRequest {
    public ResultHandler() {
    }

    public ResultHandler(ParameterContext target) {
        super(target);
    }

    /** A reader for the statement context seen as a Response. */
    public ResultHandler(Response target) {
        super(asContext(target));
    }
}

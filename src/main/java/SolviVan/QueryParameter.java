package SolviVan;

/**
 * A URL parameter (QueryParam) under the name some of the provider's classes use; the bottom of
 * that chain.
 */
public class QueryParameter extends RequestParameter {
    public QueryParameter(String name, String value) {
        super(name, value);
    }

    public QueryParameter(String name, String value, String operator) {
        super(name, value, operator);
    }

    public QueryParameter(String name, String value, String columnName, String operator) {
        super(name, value, columnName, operator);
    }
}

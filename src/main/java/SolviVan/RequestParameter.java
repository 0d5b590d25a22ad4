package SolviVan;

/**
 * A URL parameter (QueryParam) under the name some of the provider's classes use.
 */
public class RequestParameter extends UrlParameter {
    public RequestParameter(String name, String value) {
        super(name, value);
    }

    public RequestParameter(String name, String value, String operator) {
        super(name, value, operator);
    }

    public RequestParameter(String name, String value, String columnName, String operator) {
        super(name, value, columnName, operator);
    }
}

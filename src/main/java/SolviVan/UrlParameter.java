package SolviVan;

/**
 * A URL parameter (QueryParam) under the name some of the provider's classes use.
 */
public class UrlParameter extends QueryParam {
    public UrlParameter(String name, String value) {
        super(name, value);
    }

    public UrlParameter(String name, String value, String operator) {
        super(name, value, operator);
    }

    public UrlParameter(String name, String value, String columnName, String operator) {
        super(name, value, columnName, operator);
    }
}

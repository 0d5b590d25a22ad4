package SolviVan;

/**
 * One parameter of a request URL: its name and value, the column it came from (null for one the
 * builder adds itself) and the SQL operator that produced it ("=", or "" when none did). It fills
 * a {name} placeholder of a path template or goes into the query string. Its other names
 * (UrlParameter, RequestParameter, QueryParameter) are subclasses.
 */
public class QueryParam {
    private final String name;
    private final String value;
    private final String columnName;
    private final String operator;

    public QueryParam(String name, String value) {
        this(name, value, null, "=");
    }

    public QueryParam(String name, String value, String operator) {
        this(name, value, null, operator);
    }

    public QueryParam(String name, String value, String columnName, String operator) {
        this.name = name;
        this.value = value;
        this.columnName = columnName;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getOperator() {
        return operator;
    }
}

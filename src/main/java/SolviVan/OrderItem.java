package SolviVan;

/**
 * One ORDER BY item on a column, as a request builder is asked to sort by it on the server.
 */
public class OrderItem {
    private final String columnName;
    private final SortOrder direction;

    public OrderItem(String columnName, SortOrder direction) {
        this.columnName = columnName;
        this.direction = direction;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortOrder getDirection() {
        return direction;
    }
}

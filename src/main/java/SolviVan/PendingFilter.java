package SolviVan;

/**
 * An equality filter a request builder keeps for the request body (BodyElement) under the name
 * JqlQueryBuilder uses.
 */
public class PendingFilter extends BodyElement {
    public PendingFilter(ColumnInfo column, String value) {
        super(column, value);
    }
}

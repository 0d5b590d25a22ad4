package SolviVan;

/**
 * A column and value a request builder sends in a POST body instead of the URL (JiraScreenRowsAction
 * writes each under /json/ plus the column's relativexpath). PendingFilter is the same thing under
 * the name JqlQueryBuilder uses.
 */
public class BodyElement {
    public final ColumnInfo column;
    public final String value;

    public BodyElement(ColumnInfo column, String value) {
        this.column = column;
        this.value = value;
    }
}

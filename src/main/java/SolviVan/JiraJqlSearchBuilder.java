package SolviVan;

/**
 * The request builder of a SELECT on an issue search table (SEARCH: Issues and the tables read
 * through the issue search, search/jql on Cloud and search on Server): the WHERE and ORDER BY as
 * JQL. With client-side key columns (KeyColumnOperators other than Server-Side) the Id and Key
 * columns go to JQL only with = and IN; other comparisons on them stay with the engine.
 */
public class JiraJqlSearchBuilder extends JqlRequestBuilder {

    public JiraJqlSearchBuilder(Value target, ParameterSource columns) {
        super(target, columns);
    }

    public void setClientSideKeyColumns(boolean clientSideKeyColumns) {
        translator.setClientSideKeyColumns(clientSideKeyColumns);
    }

    public boolean isClientSideKeyColumns() {
        return translator.isClientSideKeyColumns();
    }
}

package SolviVan;

/**
 * What SQL text is written for: the connection (Context.getSqlContext) whose catalog and schema
 * a statement built in code (SelectQuery, SqlFormatter) uses.
 */
public class SqlContext {
    private final Context connection;

    public SqlContext(Context connection) {
        this.connection = connection;
    }

    public Context getConnection() {
        return connection;
    }
}

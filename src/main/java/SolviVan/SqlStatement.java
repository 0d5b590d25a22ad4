package SolviVan;

/**
 * A parsed statement that runs by itself rather than through the query runner.
 */
abstract class SqlStatement implements Cloneable {
    private ConnectionSession connection;

    protected SqlStatement(ConnectionSession connection) {
        this.connection = connection;
    }

    public abstract void execute(ConnectionSession connection) throws Exception;

    @Override
    public abstract Object clone();

    protected void copyFrom(SqlStatement model) {
        connection = model.connection;
    }
}

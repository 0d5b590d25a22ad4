package SolviVan;

/**
 * Makes the statements a connection runs through the engine (Result): the kind is 1 for a query,
 * 4 for an update.
 */
public class StatementFactory {
    public static final int QUERY = 1;
    public static final int UPDATE = 4;

    public Result create(Context context, int kind, String sql) {
        return new Result(context, kind, sql);
    }
}

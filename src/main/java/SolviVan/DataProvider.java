package SolviVan;

import java.util.Arrays;
import java.util.List;

/**
 * What an INSERT ... SELECT reads its source rows from and writes its result rows to: it opens a
 * table of the connection by reading all its rows through the connection's SQL engine, and the
 * rows it is given become the statement's output rows, their number its update count.
 */
public class DataProvider {
    private final ParameterContext context;
    private final Context connection;

    public DataProvider(ParameterContext context, Context connection) {
        this.context = context;
        this.connection = connection;
    }

    /**
     * The rows of the table (SELECT * FROM it).
     */
    public SourceCursor openTable(String name) throws QueryException {
        Record[] rows = RecordLoader.loadRecords(new Value(new SelectBuilder().from(null, null, name).build()), connection);
        return new SourceCursor(Arrays.asList(rows));
    }

    /**
     * The rows the statement made, as its output; their number is its update count.
     */
    public void writeResults(List<?> rows) {
        UpdateResults.setFetchedCount(context, rows == null ? 0 : rows.size());
        UpdateResults.addRows(context, rows);
    }
}

package SolviVan;

import EvdaRen.RowSourceInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a SELECT the provider makes on its own tables (a QueryTable, or a Value made from one)
 * through the connection's SQL engine, over the provider's tables, and gives its rows with their
 * values as text by column name.
 */
public final class RecordLoader {
    private RecordLoader() {
    }

    /**
     * The rows of the statement, which must be a Value made from a QueryTable.
     */
    public static Record[] loadRecords(Value value, Context connection) throws QueryException {
        if (!(value.getModel() instanceof QueryTable)) {
            throw new QueryException("The statement cannot be run by the provider.");
        }
        List<Record> records = new ArrayList<Record>();
        for (String[][] row : run((QueryTable)value.getModel(), connection)) {
            Record record = new Record();
            for (String[] cell : row) {
                record.set(cell[0], cell[1]);
            }
            records.add(record);
        }
        return records.toArray(new Record[0]);
    }

    /**
     * The rows of the query.
     */
    public static ResultRow[] loadRows(QueryTable query, Context connection) throws QueryException {
        List<ResultRow> rows = new ArrayList<ResultRow>();
        for (String[][] row : run(query, connection)) {
            ResultRow result = new ResultRow();
            for (String[] cell : row) {
                result.put(cell[0], cell[1]);
            }
            rows.add(result);
        }
        return rows.toArray(new ResultRow[0]);
    }

    /** Each row as (column name, value text) pairs in column order. */
    private static List<String[][]> run(QueryTable query, Context connection) throws QueryException {
        ConnectionSession session = connection.getSession();
        List<String[][]> rows = new ArrayList<String[][]>();
        try {
            SqlEngine.Outcome outcome = new SqlEngine(session, new JiraTableProvider(session, new SystemTables(null))).execute(query.getSql(), null, 0);
            RowSourceInterface source = outcome.rows;
            core.ColumnInfo[] columns = source.getColumns();
            while (source.next()) {
                String[][] row = new String[columns.length][];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = new String[] { columns[i].getName(), ValueConverter.asString(source.getValue(i)) };
                }
                rows.add(row);
            }
            source.close();
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            throw new QueryException(e.getMessage(), e);
        }
        return rows;
    }
}

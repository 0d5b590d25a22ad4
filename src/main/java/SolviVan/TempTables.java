package SolviVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The connection's temporary tables ("#name", held in its TableStore) for the engine: an INSERT
 * into one adds its rows (and any new columns), a SELECT reads its rows, every value as text. Any
 * other table is asked of the next provider. An INSERT ... SELECT into a provider table holds its
 * source rows here for the operation, which reads them by table name.
 */
public class TempTables implements TableProvider {
    private final ConnectionSession session;
    private final TableProvider next;
    private static int held;

    public TempTables(ConnectionSession session, TableProvider next) {
        this.session = session;
        // table-valued function calls in FROM come before the provider's tables
        this.next = new TableValuedFunctions(session, next);
    }

    public static boolean isTempTable(DataCache table) {
        return table.getSubquery() == null && table.getName() != null && table.getName().startsWith("#");
    }

    private static TableStore store(ConnectionSession session) {
        return session.getProviderConnection().getStore();
    }

    private TableCursor find(DataCache table) {
        return isTempTable(table) ? store(session).get(table.getKey()) : null;
    }

    @Override
    public ColumnInfo[] getColumns(DataCache table) throws Exception {
        TableCursor cursor = find(table);
        if (cursor == null) {
            return next == null ? null : next.getColumns(table);
        }
        ColumnInfo[] columns = new ColumnInfo[cursor.getColumnNames().length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new ColumnInfo(cursor.getColumnNames()[i], Types.VARCHAR, 2000);
        }
        return columns;
    }

    @Override
    public List<Object[]> getRows(DataCache table, SelectQuery query, EvaluationState state) throws Exception {
        TableCursor cursor = find(table);
        if (cursor == null) {
            if (next == null) {
                throw new QueryException("Invalid object name: " + table.getName());
            }
            return next.getRows(table, query, state);
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] row : cursor.getRows()) {
            rows.add(Arrays.copyOf(row, cursor.getColumnNames().length, Object[].class));
        }
        return rows;
    }

    /**
     * Adds rows (values as text, in the order of the names) to the temporary table, creating it, or
     * adding the columns it lacks, as needed; the number of rows added.
     */
    public static int append(ConnectionSession session, DataCache table, List<String> names, List<String[]> values) {
        TableStore store = store(session);
        synchronized (store) {
            TableCursor old = store.get(table.getKey());
            List<String> columns = new ArrayList<String>(old == null ? new ArrayList<String>() : Arrays.asList(old.getColumnNames()));
            for (String name : names) {
                if (indexOf(columns, name) < 0) {
                    columns.add(name);
                }
            }
            List<String[]> rows = new ArrayList<String[]>();
            if (old != null) {
                for (String[] row : old.getRows()) {
                    rows.add(Arrays.copyOf(row, columns.size()));
                }
            }
            for (String[] value : values) {
                String[] row = new String[columns.size()];
                for (int i = 0; i < names.size(); i++) {
                    row[indexOf(columns, names.get(i))] = value[i];
                }
                rows.add(row);
            }
            store.put(table.getKey(), new TableCursor(columns.toArray(new String[0]), rows));
            return values.size();
        }
    }

    /** Holds a result as a new temporary table; its name. */
    static String hold(ConnectionSession session, QueryRunner.Result result) {
        String name;
        synchronized (TempTables.class) {
            name = "#source" + (++held);
        }
        List<String> names = new ArrayList<String>();
        for (ColumnInfo column : result.columns) {
            names.add(column.getName());
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (Object[] row : result.rows) {
            String[] text = new String[row.length];
            for (int i = 0; i < row.length; i++) {
                text[i] = row[i] == null ? null : ValueConverter.asString(row[i]);
            }
            rows.add(text);
        }
        append(session, DataCache.resolve(name), names, rows);
        return name;
    }

    static void drop(ConnectionSession session, String name) {
        store(session).remove(DataCache.resolve(name).getKey());
    }

    private static int indexOf(List<String> columns, String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}

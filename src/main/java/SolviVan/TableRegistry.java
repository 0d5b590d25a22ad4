package SolviVan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The tables a connection learns of while it runs (service-desk queue views, QueueIssueCollector),
 * kept in the connection's storage by name (ignoring case) for the connection's life; a table
 * registered again under the same name replaces the earlier one.
 */
public final class TableRegistry {
    private static final String KEY = "registeredTables";

    private TableRegistry() {
    }

    /**
     * Registers the table with the connection of the statement context (its "connection" object).
     */
    public static void register(TableDefinition table, ParameterContext context) {
        Context connection = (Context) context.getObject("connection");
        LinkedHashMap<String, TableDefinition> tables = tablesOf(connection);
        synchronized (tables) {
            tables.put(table.getName().toLowerCase(Locale.ROOT), table);
        }
    }

    /** The connection's registered tables, in the order they were registered. */
    public static List<TableDefinition> getTables(Context connection) {
        LinkedHashMap<String, TableDefinition> tables = tablesOf(connection);
        synchronized (tables) {
            return new ArrayList<TableDefinition>(tables.values());
        }
    }

    /** The connection's registered table of that name (ignoring case), or null. */
    public static TableDefinition lookup(Context connection, String name) {
        if (name == null) {
            return null;
        }
        LinkedHashMap<String, TableDefinition> tables = tablesOf(connection);
        synchronized (tables) {
            return tables.get(name.toLowerCase(Locale.ROOT));
        }
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, TableDefinition> tablesOf(Context connection) {
        synchronized (connection.getStorage()) {
            Object tables = connection.getStorage().get(KEY);
            if (tables == null) {
                tables = new LinkedHashMap<String, TableDefinition>();
                connection.getStorage().put(KEY, tables);
            }
            return (LinkedHashMap<String, TableDefinition>) tables;
        }
    }
}

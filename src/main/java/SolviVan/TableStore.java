package SolviVan;

import java.util.Hashtable;

/**
 * A connection's temporary tables ("#temp"), by key (DataCache.getKey: the name in lower case).
 * Context.getStore gives the connection's store.
 */
public class TableStore extends Hashtable<String, TableCursor> {
    private static final long serialVersionUID = 1L;

    /** The table of the key; an error when the connection has no such table. */
    public TableCursor getTable(String key) {
        TableCursor table = key == null ? null : get(key);
        if (table == null) {
            throw new ProviderException("The temp table '" + key + "' does not exist.");
        }
        return table;
    }
}
